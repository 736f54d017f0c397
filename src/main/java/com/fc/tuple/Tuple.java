/*
 * Treats degree chosen parameters of a shared test case as a tuple; values are read from the test
 * case on each call, not stored. getChildTuplesByDegree lists every k-subset of this tuple's
 * parameters in lexicographic order through a recursive helper. contains checks both that the
 * parameters are included and that the values are equal.
 */
package com.fc.tuple;

import java.util.ArrayList;
import java.util.List;

import com.fc.testObject.TestCase;

/**
 * 测试用例testCase在degree个参数上的取值组合
 */
public class Tuple {
	private int degree;
	private int[] paramIndex;
	private TestCase testCase;

	public Tuple(int degree, TestCase testCase) {
		this.degree = degree;
		this.testCase = testCase;
		this.paramIndex = new int[degree];	// 默认为前degree个参数
		for (int i = 0; i < degree; i++) {
			paramIndex[i] = i;
		}
	}

	public int getDegree() {
		return degree;
	}

	public int[] getParamIndex() {
		return paramIndex;
	}

	public void setParamIndex(int[] paramIndex) {
		this.paramIndex = paramIndex;
	}

	public int[] getParamValue() {
		int[] values = new int[degree];
		for (int i = 0; i < degree; i++) {
			values[i] = testCase.getAt(paramIndex[i]);
		}
		return values;
	}

	// 所有由本元组中degree个参数组成的子元组
	public List<Tuple> getChildTuplesByDegree(int degree) {
		List<Tuple> result = new ArrayList<Tuple>();
		addChildTuples(result, new int[degree], 0, 0);
		return result;
	}

	/**
	 * chosen is reused across the recursion, so each leaf clones it; every child shares this
	 * tuple's test case.
	 */
	private void addChildTuples(List<Tuple> result, int[] chosen, int count, int from) {
		if (count == chosen.length) {
			Tuple child = new Tuple(chosen.length, testCase);
			child.setParamIndex(chosen.clone());
			result.add(child);
			return;
		}
		// The bound leaves enough later positions for the remaining slots: with degree 3 and k 2,
		// the first slot takes position 0 or 1, giving {0,1}, {0,2} and {1,2}. If k exceeds
		// degree, nothing is produced.
		for (int i = from; i <= degree - chosen.length + count; i++) {
			chosen[count] = paramIndex[i];
			addChildTuples(result, chosen, count + 1, i + 1);
		}
	}

	// 本元组包含tuple中的每一个参数取值
	public boolean contains(Tuple tuple) {
		for (int index : tuple.getParamIndex()) {
			boolean found = false;
			for (int own : paramIndex) {
				found = found || own == index;
			}
			if (!found) {
				return false;
			}
		}
		return testCase.containsOf(tuple);
	}

	public String toString() {
		StringBuilder result = new StringBuilder("[");
		int[] values = getParamValue();
		for (int i = 0; i < degree; i++) {
			result.append(i == 0 ? "" : ", ").append("P").append(paramIndex[i]).append("=").append(values[i]);
		}
		return result.append("]").toString();
	}
}
