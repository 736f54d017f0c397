/*
 * Unit tests of tuple numbering, coverage marking, the constraint checks and follow-up generation,
 * each compared with counts or rows derived by hand or by brute force.
 */
package interaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.JobsTest;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import constraint.CA_Constraint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import metaMorphic.MetaRelation;

import org.chocosolver.solver.constraints.Constraint;
import org.junit.Test;

public class RulesTest {
	@Test
	public void tupleNumberingIsOneToOneForDegreesTwoAndThree() {
		int[] param = {2, 3, 4, 2};
		// Indexed by degree: for {2,3,4,2} the pair count is 6+8+4+12+6+8 = 44, and the triple
		// count is 24+12+16+24 = 76.
		int[] tupleNum = {0, 0, 44, 76};
		for (int degree = 2; degree <= 3; degree++) {
			DataCenter dataCenter = new DataCenter(param, degree);
			assertEquals(tupleNum[degree], dataCenter.coveringArrayNum);
			DealTupleOfIndex doi = new DealTupleOfIndex(dataCenter);
			Set<String> tuples = new HashSet<String>();
			for (int i = 0; i < tupleNum[degree]; i++) {
				Tuple t = doi.getTupleFromIndex(i);
				assertEquals(i, doi.getIndexOfTuple(t));
				// Distinct strings show the numbering never maps two indices to the same tuple.
				assertTrue(tuples.add(t.toString()));
				for (int k = 0; k < degree; k++) {
					assertTrue(t.getParamValue()[k] < param[t.getParamIndex()[k]]);
				}
			}
		}
	}

	@Test
	public void setCoverCountsOnlyTheTuplesNotCoveredBefore() {
		DataCenter dataCenter = new DataCenter(new int[] {2, 2, 2}, 2);
		int[] coveredMark = new int[dataCenter.coveringArrayNum];
		CoveringManage cm = new CoveringManage(dataCenter);
		// {2,2,2} has 12 pairs, and the first row covers 3 new ones.
		assertEquals(9, cm.setCover(12, coveredMark, new int[] {0, 0, 0}).intValue());
		// {0,0,1} shares the pair P0=0,P1=0 with {0,0,0}
		assertEquals(7, cm.setCover(9, coveredMark, new int[] {0, 0, 1}).intValue());
		int marked = 0;
		for (int mark : coveredMark) {
			marked += mark;
		}
		// 3 + 2 newly covered pairs.
		assertEquals(5, marked);
	}

	@Test
	public void everyConstraintFormAndBothValidityChecksFollowTheRules() {
		DataCenter dataCenter = new DataCenter(new int[] {3, 3, 3, 3}, 2);
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		cacs.addConstraint(0, "<=", 1, false);
		cacs.addConstraint(0, "+", 1, "!=", 2, false);
		cacs.addConstraint_reify(2, "=", 0, 3, "=", 1);
		cacs.addConstraint_reify(0, "=", 1, 1, "=", 1, 3, "=", 2);
		cacs.dealConstraint(new int[dataCenter.coveringArrayNum], dataCenter.coveringArrayNum);
		List<int[]> rows = new ArrayList<int[]>();
		List<int[]> valid = new ArrayList<int[]>();
		for (int code = 0; code < 81; code++) {
			int[] r = {code % 3, code / 3 % 3, code / 9 % 3, code / 27};
			// Mirrors the four constraints. The two-condition reification reads as P2 = 0 implies
			// P3 = 1, and the three-condition one rejects only rows with P0 = 1, P1 = 1 and P3 =
			// 2.
			boolean expected = r[0] <= r[1] && r[0] + r[1] != r[2] && (r[2] != 0 || r[3] == 1)
					&& !(r[0] == 1 && r[1] == 1 && r[3] == 2);
			// All 81 rows of four ternary parameters are checked through the index-and-values
			// form.
			assertEquals(expected, cacs.isValidPart(new int[] {0, 1, 2, 3}, r));
			rows.add(r);
			if (expected) {
				valid.add(r);
			}
		}
		// isValidPart(Tuple) rejects exactly the 3-way parts of rows that hold a pair no valid row holds
		for (int[] r : rows) {
			for (Tuple part : new Tuple(4, new TestCaseImplement(r)).getChildTuplesByDegree(3)) {
				int[] p = part.getParamIndex();
				boolean pairsHeld = true;
				for (int i = 0; i < 3; i++) {
					for (int j = i + 1; j < 3; j++) {
						boolean held = false;
						for (int[] v : valid) {
							// A pair counts as held if any valid row agrees with r on both of its
							// parameters.
							held = held || v[p[i]] == r[p[i]] && v[p[j]] == r[p[j]];
						}
						pairsHeld = pairsHeld && held;
					}
				}
				assertEquals(pairsHeld, cacs.isValidPart(part));
			}
		}
	}

	@Test
	public void genOneGivesNullForABrokenFollowUpAndReleasesTheSource() {
		DataCenter dataCenter = new DataCenter(new int[] {3, 3, 3, 4, 2}, 2);
		MetaRelation metaRelation = new MetaRelation(JobsTest.constraints(dataCenter));
		Constraint[] decrement = new Constraint[5];
		for (int i = 0; i < 5; i++) {
			// follow[i] - source[i] = 0 keeps a value; for P1 the constant -1 lowers it by one.
			decrement[i] = metaRelation.addMrPart_1(i, "-", i, "=", i == 1 ? -1 : 0);
		}
		// the follow-up {1,0,0,0,0} breaks P2 + P1 > 0
		assertNull(metaRelation.genOne(new int[] {1, 1, 0, 0, 0}, decrement));
		// {1,1,1,0,0} lowers to {1,0,1,0,0}, which meets P2 + P1 > 0 and both reifications.
		assertArrayEquals(new int[] {1, 0, 1, 0, 0}, metaRelation.genOne(new int[] {1, 1, 1, 0, 0}, decrement));
		// {0,1,0,0,0} is valid under the base constraints but matches neither source just used, so
		// it must still be accepted once genOne has returned.
		assertTrue(metaRelation.cons.isValidPart(new int[] {0, 1, 2, 3, 4}, new int[] {0, 1, 0, 0, 0}));
	}
}
