/*
 * Counts all T-way tuples as the degree-th elementary symmetric sum of the parameter sizes.
 */
package interaction;

/**
 * 被测系统的参数取值个数与覆盖强度
 */
public class DataCenter {
	public int[] param;
	public int n;
	public int degree;
	public int coveringArrayNum;	// 所有T-way组合的个数

	public DataCenter(int[] param, int degree) {
		this.param = param;
		this.n = param.length;
		this.degree = degree;
		// num[k]: 前面的参数中任取k个时取值组合的个数
		int[] num = new int[degree + 1];
		num[0] = 1;
		for (int p : param) {
			// k runs downward so each parameter is used at most once; {2,2,2} at degree 2 ends
			// with 12.
			for (int k = degree; k > 0; k--) {
				num[k] += num[k - 1] * p;
			}
		}
		this.coveringArrayNum = num[degree];
	}
}
