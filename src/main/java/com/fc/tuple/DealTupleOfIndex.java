/*
 * Numbers every T-way tuple densely. Parameter sets are listed in lexicographic order and each
 * gets a block starting at its offset. Inside a block the values are read as a mixed-radix number
 * with the first parameter most significant. getIndexOfTuple and getTupleFromIndex are inverses
 * over 0..coveringArrayNum-1.
 */
package com.fc.tuple;

import java.util.Arrays;
import java.util.List;

import com.fc.testObject.TestCaseImplement;

import interaction.DataCenter;

/**
 * 所有T-way组合与编号0..coveringArrayNum-1之间的一一对应：
 * 按参数组合的字典序分段，段内按取值的混合进制编号
 */
public class DealTupleOfIndex {
	private DataCenter dataCenter;
	private List<Tuple> paramSets;
	private int[] offsets;

	public DealTupleOfIndex(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		this.paramSets = new Tuple(dataCenter.n, new TestCaseImplement(dataCenter.n))
				.getChildTuplesByDegree(dataCenter.degree);
		this.offsets = new int[paramSets.size()];
		int offset = 0;
		// For param {2,2,2} at degree 2, the sets {0,1}, {0,2} and {1,2} get offsets 0, 4 and 8.
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = offset;
			int size = 1;
			for (int index : paramSets.get(i).getParamIndex()) {
				size *= dataCenter.param[index];
			}
			offset += size;
		}
	}

	public int getIndexOfTuple(Tuple tuple) {
		int set = 0;
		// The tuple's indices must match a set exactly and in ascending order; if nothing matches,
		// the search runs past the list and get throws IndexOutOfBoundsException.
		while (!Arrays.equals(paramSets.get(set).getParamIndex(), tuple.getParamIndex())) {
			set++;
		}
		int[] values = tuple.getParamValue();
		int code = 0;
		for (int i = 0; i < values.length; i++) {
			code = code * dataCenter.param[tuple.getParamIndex()[i]] + values[i];
		}
		return offsets[set] + code;
	}

	public Tuple getTupleFromIndex(int index) {
		int set = offsets.length - 1;
		// Takes the last block whose offset is at most index: index 6 falls in {0,2} with code 2,
		// which decodes to P2=0, then P0=1.
		while (offsets[set] > index) {
			set--;
		}
		int[] paramIndex = paramSets.get(set).getParamIndex();
		TestCaseImplement testCase = new TestCaseImplement(dataCenter.n);
		int code = index - offsets[set];
		for (int i = paramIndex.length - 1; i >= 0; i--) {
			testCase.set(paramIndex[i], code % dataCenter.param[paramIndex[i]]);
			code /= dataCenter.param[paramIndex[i]];
		}
		Tuple tuple = new Tuple(paramIndex.length, testCase);
		tuple.setParamIndex(paramIndex);
		return tuple;
	}
}
