/*
 * Holds one test row as an int array of parameter values, plus a test state that starts as
 * UNTESTED. Tuples read values through getAt, and containsOf checks whether each of a tuple's
 * parameters has the same value in this row.
 */
package com.fc.testObject;

import java.util.Arrays;

import com.fc.tuple.Tuple;

public class TestCaseImplement implements TestCase {
	private int[] data;
	private int testState = UNTESTED;

	public TestCaseImplement(int n) {
		this(new int[n]);
	}

	public TestCaseImplement(int[] data) {
		// The array is stored, not copied, so writes through set also change the caller's array;
		// copy clones it instead.
		this.data = data;
	}

	public int getAt(int index) {
		return data[index];
	}

	public void set(int index, int value) {
		data[index] = value;
	}

	public int testDescription() {
		return testState;
	}

	public void setTestState(int testState) {
		this.testState = testState;
	}

	public int getLength() {
		return data.length;
	}

	public String getStringOfTest() {
		StringBuilder result = new StringBuilder();
		for (int value : data) {
			result.append(value).append(' ');
		}
		// trim drops the trailing space, so {1,0,2} gives "1 0 2".
		return result.toString().trim();
	}

	// 元组中的每个参数在本测试用例中取相同的值
	public boolean containsOf(Tuple t) {
		int[] values = t.getParamValue();
		for (int i = 0; i < t.getDegree(); i++) {
			if (data[t.getParamIndex()[i]] != values[i]) {
				return false;
			}
		}
		return true;
	}

	public TestCase copy() {
		TestCase result = new TestCaseImplement(data.clone());
		result.setTestState(testState);
		return result;
	}

	public boolean equals(Object obj) {
		return obj instanceof TestCase && Arrays.equals(data, ((TestCase) obj).getData());
	}

	public int[] getData() {
		return data;
	}
}
