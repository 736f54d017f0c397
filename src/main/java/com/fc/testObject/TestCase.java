/*
 * Declares the contract for one test case: values read and set by parameter index, a test state
 * (untested, passed or failed), copying, and checking whether it contains a tuple.
 */
package com.fc.testObject;

import com.fc.tuple.Tuple;

public interface TestCase {
	static final int UNTESTED = 0;
	static final int PASSED = 1;
	static final int FAILED = -1;
	int getAt(int index);
	public void set(int index,int value);
	int testDescription();
	void setTestState(int testState);
	int getLength();
	String getStringOfTest();
	boolean containsOf(Tuple t);
	TestCase copy();
	boolean equals(Object obj);
	int[] getData();
}
