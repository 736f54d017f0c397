/*
 * Marks every T-way tuple of a row in a shared coverage array indexed by the DealTupleOfIndex
 * numbering.
 */
package interaction;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

public class CoveringManage {
	private DataCenter dataCenter;
	private DealTupleOfIndex DOI;

	public CoveringManage(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		this.DOI = new DealTupleOfIndex(dataCenter);
	}

	// 将testCase中所有T-way组合标记为被覆盖，返回剩余未覆盖数
	public Integer setCover(Integer unCovered, int[] coveredMark, int[] testCase) {
		Tuple tuple = new Tuple(testCase.length, new TestCaseImplement(testCase));
		for (Tuple child : tuple.getChildTuplesByDegree(dataCenter.degree)) {
			int index = DOI.getIndexOfTuple(child);
			// Only a first coverage lowers the count. Integer is immutable, so callers must keep
			// the returned value.
			if (coveredMark[index] == 0) {
				coveredMark[index] = 1;
				unCovered--;
			}
		}
		return unCovered;
	}
}
