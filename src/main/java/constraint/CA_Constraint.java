/*
 * Wraps a Choco constraint model with one integer variable Q_i per parameter, whose domain runs
 * from 0 to param[i]-1. Callers first call init, then post constraints on those variables through
 * addConstraint and addConstraint_reify. dealConstraint then goes through every t-way combination
 * index. It temporarily posts equality constraints for each tuple and asks the solver whether any
 * full assignment still exists. Combinations that cannot be satisfied are marked covered and
 * recorded in forbids. isValidPart(Tuple) depends on that list, so it only reflects the
 * constraints after dealConstraint has run.
 */
package constraint;

import ca.ART;

import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import interaction.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;

public class CA_Constraint {
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public IntVar[] vars;
	public Model model;
	/**
	 * Infeasible tuples found by dealConstraint, kept in the order of their combination index.
	 */
	public List<Tuple> forbids;

	public int[] getSolution(Model m, int[] param, int[] followMR) {
		int[] temp_followMR= new int[followMR.length];
		// declare array of variables
		int n = param.length;
		IntVar[] vars = new IntVar[n];
		for (int i = 0; i < n; i++) {
			vars[i] = m.intVar("Q_" + i, 0, param[i] - 1);
		}

		return temp_followMR;
	}
	
	
	/**
	 * Must run before any other method, because every other method reads model, vars or DOI.
	 */
	public void init(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		this.DOI = new DealTupleOfIndex(dataCenter);
		// create the model
		this.model = new Model();
		// declare array of variables
		int n = dataCenter.param.length;
		int[] param = dataCenter.param;
		this.vars = new IntVar[n];
		for (int i = 0; i < n; i++) {
			this.vars[i] = model.intVar("Q_" + i, 0, param[i] - 1);
		}
		this.forbids = new ArrayList<Tuple>();
	}

	// isValue为真时valueOrId为常量，否则为变量下标
	public void addConstraint(int id1, String op1, int id2, String op2, int valueOrId, boolean isValue) {
		if (isValue) {
			model.arithm(vars[id1], op1, vars[id2], op2, valueOrId).post();
		} else {
			model.arithm(vars[id1], op1, vars[id2], op2, vars[valueOrId]).post();
		}

	}

	public void addConstraint(int id1, String op1, int valueOrId, boolean isValue) {
		if (isValue) {
			model.arithm(vars[id1], op1, valueOrId).post();
		} else {
			model.arithm(vars[id1], op1, vars[valueOrId]).post();
		}

	}

	public void addConstraint_reify(int id1, String op1, int valueOrId, int id2, String op2, int valueOrId2) {
		// Choco's ifThen posts the implication itself, so no post() call follows: if Q_id1 op1 v
		// holds, Q_id2 op2 v2 must hold.
		model.ifThen(model.arithm(vars[id1], op1, valueOrId), model.arithm(vars[id2], op2, valueOrId2));
	}

	public void addConstraint_reify(int id1, String op1, int valueOrId, int id2, String op2, int valueOrId2, int id3,
			String op3, int valueOrId3) {
		BoolVar c1 = model.arithm(vars[id1], op1, valueOrId).reify();
		BoolVar c2 = model.arithm(vars[id2], op2, valueOrId2).reify();
		BoolVar c3 = model.arithm(vars[id3], op3, valueOrId3).reify();
		// A sum of the three reified flags below 3 means at least one condition must be false, so
		// all three can never hold together.
		model.sum(new BoolVar[] { c1, c2, c3 }, "<", 3).post();
	}

	/**
	 * Builds one unposted Q_index = value equality per tuple position, so the caller controls
	 * posting. For example, indices {0,2} with values {1,0} give Q_0=1 and Q_2=0.
	 */
	public Constraint[] setTuple(Tuple t) {
		Constraint[] temp = new Constraint[t.getDegree()];
		for (int i = 0; i < t.getDegree(); i++) {
			int index = t.getParamIndex()[i];
			int value = t.getParamValue()[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}
		return temp;
	}

	public void postCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.post(i);
		}
	}

	public void unPostCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.unpost(i);
		}
	}

	public void printCurrentSolution() {
		for (int i = 0; i < vars.length; i++) {
			System.out.print("P" + i + ": " + vars[i].toString() + " ,");
		}
		System.out.println();
	}

	public boolean isValidPart(Tuple t) {
		boolean result = true;
		for (Tuple i : forbids) {
			if (t.contains(i)) {
				result = false;
				break;
			}
		}
		return result;
	}

	public boolean isValidPart(int[] indexes, int[] values) {
		Constraint[] temp = new Constraint[indexes.length];
		for (int i = 0; i < temp.length; i++) {
			int index = indexes[i];
			int value = values[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}
		Solver solver = model.getSolver();
		// Posting, solving, then reset and unpost in this order lets the solver run again and
		// leaves the model without the temporary equalities for the next query.
		this.postCons(temp);
		boolean valid = solver.solve();
		solver.reset();
		this.unPostCons(temp);
		return valid;
	}

	public void test() {
		Tuple t = DOI.getTupleFromIndex(0);
		Constraint[] consTemp = this.setTuple(t);
		this.postCons(consTemp);
		Tuple t1 = this.DOI.getTupleFromIndex(this.dataCenter.coveringArrayNum - 1);
		consTemp = this.setTuple(t1);
		this.postCons(consTemp);
		int i = 0;
		Solver solver = this.model.getSolver();

		while (solver.solve()) {
			i++;
			System.out.println(i);
			this.printCurrentSolution();
		}
		solver.reset();
		this.unPostCons(consTemp);

		Tuple t2 = this.DOI.getTupleFromIndex(this.dataCenter.coveringArrayNum - 2);
		consTemp = this.setTuple(t2);
		this.postCons(consTemp);
		while (solver.solve()) {
			i++;
			System.out.println(i);
			this.printCurrentSolution();
		}
	}

	/*
	 * 处理约束条件，约束冲突的T-way组合会直接在covmark中标记为被覆盖。同时返回剩余UT数
	 */
	public Integer dealConstraint(int[] coveredMark, Integer Uncovered) {
		Solver solver = this.model.getSolver();
		for (int i = 0; i < coveredMark.length; i++) {
			Tuple t = this.DOI.getTupleFromIndex(i);
			Constraint[] consTemp = this.setTuple(t);
			this.postCons(consTemp);
			// A single solve is enough, because the tuple only needs one consistent full
			// assignment to be valid.
			boolean valid = solver.solve();
			if (!valid) {
				// An infeasible combination can never appear in a test, so it is counted as
				// covered to keep generation from chasing it.
				coveredMark[i] = 1;
				Uncovered = Uncovered - 1;
				forbids.add(t);
			}
			// The reset and unpost run for both outcomes, so each index is checked against only
			// the base constraints.
			solver.reset();
			this.unPostCons(consTemp);
		}
		return Uncovered;

	}

	public static void main(String[] args) {
		int[] param = new int[4];
		for (int i = 0; i < param.length; i++) {
			param[i] = 3;
		}
		DataCenter dataCenter = new DataCenter(param, 2);
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		// These constraints force Q_0 = 0 and rule out Q_1/Q_2 pairs (1,2), (2,1) and (2,2). Every
		// pair that uses P0 = 1 or 2, and each of those three pairs, therefore ends up in forbids.
		cacs.addConstraint(1, "+", 2, "<", 3, true);
		cacs.addConstraint(0, "<", 1, true);
		ART art = new ART(dataCenter);
		cacs.dealConstraint(art.coveredMark, art.coveredMark.length);
		for (Tuple forbidden : cacs.forbids) {
			System.out.println(forbidden.toString());
		}
	}

}
