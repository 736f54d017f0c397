/*
 * Searches the shared model in cons for follow-up rows. solve pins each source variable to the
 * source row's value, posts those equalities and the relation, then collects up to limit solutions
 * read from cons.vars. It then resets the solver and withdraws the relation and the equalities in
 * reverse order. genOne keeps the first solution; genCandidateOnes keeps all of them and updates
 * counters.
 */
package metaMorphic;

import constraint.CA_Constraint;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.IntVar;

/**
 * 蜕变关系：由原测试用例得到满足约束的后续测试用例。
 * 后续测试用例的变量为cons.vars，原测试用例的变量sources每次求解时固定为原测试用例的取值
 */
public class MetaRelation {
	public List<Constraint[]> MR = new ArrayList<Constraint[]>();
	public CA_Constraint cons;
	public IntVar[] sources;

	public MetaRelation(CA_Constraint cons) {
		this.cons = cons;
		// 蜕变关系只在求解后续测试用例时发布，其余求解时不提示未发布的约束
		cons.model.getSettings().setCheckDeclaredConstraints(false);
		int[] param = cons.dataCenter.param;
		this.sources = new IntVar[param.length];
		for (int i = 0; i < param.length; i++) {
			sources[i] = cons.model.intVar("S_" + i, 0, param[i] - 1);
		}
	}

	// follow[id1] op1 source[id2] op2 value
	public Constraint addMrPart_1(int id1, String op1, int id2, String op2, int value) {
		// The constraint is built but not posted. For example, ids 1 and 1 with "-", "=" and -1
		// make the follow-up value the source value minus one.
		return cons.model.arithm(cons.vars[id1], op1, sources[id2], op2, value);
	}

	public void addMR(Constraint[] parts) {
		MR.add(parts);
	}

	public int[] genOne(int[] source, Constraint[] relation) {
		List<int[]> follows = solve(source, relation, 1);
		return follows.isEmpty() ? null : follows.get(0);
	}

	// solve_result: [1]有后续测试用例的求解次数, [2]无后续测试用例的求解次数, [3]生成的后续测试用例数
	public List<int[]> genCandidateOnes(int[] source, Constraint[] relation, Integer[] solve_result) {
		List<int[]> follows = solve(source, relation, Integer.MAX_VALUE);
		// With no solution this returns null rather than an empty list, and only index 2 grows;
		// index 0 is not touched here.
		if (follows.isEmpty()) {
			solve_result[2]++;
			return null;
		}
		solve_result[1]++;
		solve_result[3] += follows.size();
		return follows;
	}

	private List<int[]> solve(int[] source, Constraint[] relation, int limit) {
		Constraint[] fixed = new Constraint[source.length];
		for (int i = 0; i < source.length; i++) {
			fixed[i] = cons.model.arithm(sources[i], "=", source[i]);
		}
		cons.postCons(fixed);
		cons.postCons(relation);
		List<int[]> follows = new ArrayList<int[]>();
		Solver solver = cons.model.getSolver();
		while (follows.size() < limit && solver.solve()) {
			int[] follow = new int[cons.vars.length];
			for (int i = 0; i < follow.length; i++) {
				follow[i] = cons.vars[i].getValue();
			}
			follows.add(follow);
		}
		solver.reset();
		cons.unPostCons(relation);
		cons.unPostCons(fixed);
		return follows;
	}
}
