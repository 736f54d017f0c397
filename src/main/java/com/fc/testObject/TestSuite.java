/*
 * Declares an ordered collection of test cases with index-based access, deletion, per-case state
 * updates and filtering by state.
 */
package com.fc.testObject;

public interface TestSuite {
	void addTest(TestCase tc);
	void deleteTest(int index);
	TestCase getAt(int index);
	void setOneTestCaseState(int index, int testDescription);
	int getTestCaseNum();
	TestSuite getInfoTestCases(int testDescription);
	void clear();
}
