/*
 * Builds a constrained covering array with ART_Cons, then applies each metamorphic relation to
 * every row to derive follow-up inputs. Both sets are written to one text file. process pairs
 * every source row with every relation constraint array, and keeps a generated follow-up only when
 * genOne returns non-null.
 */
package metaMorphic;

import ca.ART_Cons;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;

public class BaseLine {
	public List<int[]> sourceSet;
	public MetaRelation metaRelation;
	public List<int[]> followSet;

	public BaseLine(MetaRelation mr, List<int[]> coveringArray) {
		this.metaRelation = mr;
		this.sourceSet = coveringArray;
		this.followSet = new ArrayList<int[]>();
	}

	/**
	 * The number of follow-up rows is at most sourceSet.size() times the number of relation
	 * entries, since null results are dropped.
	 */
	public void process() {
		for (int[] source : this.sourceSet) {
			for (Constraint[] cs : this.metaRelation.MR) {
				//对于约束CP,输入source
				int[] follow = this.metaRelation.genOne(source, cs);
				//若follow不为空则插入follow
				if (follow != null) {
					this.followSet.add(follow);
				}
			}
		}
	}

	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		int[] param = new int[5];// 参数数量
		// args[0] is the output directory prefix, args[1] the strength and args[2] the file index;
		// with "out/", 2 and 7 the output is out/2/7.txt.
		int degree = Integer.valueOf(args[1]);// 强度

		String path = args[0] + String.valueOf(degree) + "/";
		param[0] = 3;
		param[1] = 3;
		param[2] = 3;
		param[3] = 4;
		param[4] = 2;
		DataCenter dataCenter = new DataCenter(param, degree);
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		cacs.addConstraint(2, "+", 1, ">", 0, true);
		cacs.addConstraint_reify(2, "=", 1, 0, "!=", 0);
		cacs.addConstraint_reify(2, "=", 2, 0, "!=", 0);
		cacs.addConstraint_reify(1, "=", 0, 0, "!=", 2);
		MetaRelation metaRelation = new MetaRelation(cacs);
		// This is one relation part per parameter, where parameter 4 uses "+" with constant 1 and
		// every other parameter uses "-" with 0.
		Constraint[] mr = new Constraint[param.length];
		for (int i = 0; i < mr.length; i++) {
			if (i != 4) {
				mr[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);
			}
		}
		mr[4] = metaRelation.addMrPart_1(4, "+", 4, "=", 1);
		metaRelation.addMR(mr);
		int inputi = Integer.valueOf(args[2]);
		ART_Cons art = new ART_Cons(dataCenter, cacs);
		art.process();
		// The elapsed time covers model setup and covering-array generation only, not the
		// follow-up generation or the file writing.
		long time = System.currentTimeMillis() - start ;
		System.out.print(time);
		// 写入已经生成好的覆盖表
		FileWriter fileWriter = null;
		String filename = path + String.valueOf(inputi) + ".txt";
		try {
			fileWriter = new FileWriter(filename);
			for (int[] i : art.coveringArray) {
				for (int j : i) {
					fileWriter.write(j + " ");
				}
				// The file holds the covering-array rows first and then the follow-up rows, each
				// written as space-separated values ending in CRLF.
				fileWriter.write("\r\n");
			}
			BaseLine baseLine = new BaseLine(metaRelation, art.coveringArray);
			baseLine.process();
			for (int[] i : baseLine.followSet) {
				for (int j : i) {
					fileWriter.write(j + " ");
				}
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
