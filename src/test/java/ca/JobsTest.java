/*
 * Runs the generators end to end on small parameter sets and checks their output against brute
 * force. The mains write rows to files in a temporary folder, and read parses them back.
 * assertCoversValid enumerates all 216 rows of {3,3,3,4,2} and keeps those that are valid under
 * the four constraints. It then requires every t-way value combination of a valid row to appear in
 * the output. project turns rows into string keys for one choice of parameters, so coverage can be
 * compared as sets.
 */
package ca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fc.tuple.Tuple;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import metaMorphic.BaseLine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // the four constraints set in the mains of ART_Cons, ART_Cons_MR, Random_Test and BaseLine
    public static CA_Constraint constraints(DataCenter dataCenter) {
        CA_Constraint cacs = new CA_Constraint();
        cacs.init(dataCenter);
        cacs.addConstraint(2, "+", 1, ">", 0, true);
        cacs.addConstraint_reify(2, "=", 1, 0, "!=", 0);
        cacs.addConstraint_reify(2, "=", 2, 0, "!=", 0);
        cacs.addConstraint_reify(1, "=", 0, 0, "!=", 2);
        return cacs;
    }

    /**
     * Hand-written form of constraints(): the two reifications on P2 merge into P2 = 0 or P0 != 0,
     * so {0,0,1,0,0} fails.
     */
    static boolean valid(int[] r) {
        return r[2] + r[1] > 0 && (r[2] == 0 || r[0] != 0) && (r[1] != 0 || r[0] != 2);
    }

    // the values that rows take at the parameters chosen by mask
    static Set<String> project(List<int[]> rows, int mask) {
        Set<String> result = new HashSet<String>();
        for (int[] r : rows) {
            StringBuilder values = new StringBuilder();
            for (int c = 0; c < r.length; c++) {
                if ((mask >> c & 1) == 1) {
                    // Keys name the parameter, so mask 5 turns {1,2,0,3,1} into "0=1 2=0 ".
                    values.append(c).append('=').append(r[c]).append(' ');
                }
            }
            result.add(values.toString());
        }
        return result;
    }

    // every row is valid, and every t-way tuple that some valid row of {3,3,3,4,2} holds is covered
    static void assertCoversValid(List<int[]> rows, int degree) {
        List<int[]> space = new ArrayList<int[]>();
        for (int code = 0; code < 216; code++) {
            // Mixed-radix decode with P4 most significant: code 131 gives {2,1,2,0,1}.
            int[] r = {code % 3, code / 3 % 3, code / 9 % 3, code / 27 % 4, code / 108};
            if (valid(r)) {
                space.add(r);
            }
        }
        for (int[] r : rows) {
            assertTrue(Arrays.toString(r), valid(r));
        }
        for (int mask = 0; mask < 32; mask++) {
            if (Integer.bitCount(mask) == degree) {
                // Only one direction is checked, so the rows may hold further combinations.
                assertTrue(project(rows, mask).containsAll(project(space, mask)));
            }
        }
    }

    List<int[]> read(String file) throws IOException {
        List<int[]> rows = new ArrayList<int[]>();
        for (String line : Files.readAllLines(new File(folder.getRoot(), file).toPath())) {
            // Values must be separated by single spaces; a blank line makes parseInt throw.
            rows.add(Arrays.stream(line.trim().split(" ")).mapToInt(Integer::parseInt).toArray());
        }
        return rows;
    }

    String prefix(String name, int degree) throws IOException {
        folder.newFolder(name + degree);
        // The returned path omits the degree, while the output is read from name plus degree under
        // the same root, which is created here first.
        return folder.getRoot() + "/" + name;
    }

    @Test
    public void artCoversEveryPairOfValues() {
        int[] param = {3, 3, 3, 2, 8, 3, 3, 8, 3, 3, 2};
        ART art = new ART(new DataCenter(param, 2));
        art.process();
        for (int mask = 0; mask < 1 << param.length; mask++) {
            if (Integer.bitCount(mask) == 2) {
                // With no constraints every pair of values must appear. The lowest and highest set
                // bits pick the two parameters: mask 18 gives param[1] * param[4] = 24.
                int pairs = param[Integer.numberOfTrailingZeros(mask)] * param[31 - Integer.numberOfLeadingZeros(mask)];
                assertEquals(pairs, project(art.coveringArray, mask).size());
            }
        }
    }

    @Test
    public void artConsCoversEveryValidTripleWithValidRows() throws IOException {
        ART_Cons.main(new String[] {prefix("testcase", 3), "3", "0"});
        assertCoversValid(read("testcase3/0.txt"), 3);
    }

    @Test
    public void artConsMrCoversEveryValidPairAndCountsItsSolves() throws IOException {
        ART_Cons_MR.main(new String[] {prefix("mr", 2), "2", "0"});
        assertCoversValid(read("mr2/0.txt"), 2);
        Integer[] counts = ART_Cons_MR.solve_result;
        assertTrue(counts[0] > 0);
        // By MetaRelation's counters, each solve ends either with a follow-up or without one.
        assertEquals(counts[0].intValue(), counts[1] + counts[2]);
    }

    @Test
    public void baseLineWritesTheCoveringArrayThenEachRowWithParameterFourFlipped() throws IOException {
        BaseLine.main(new String[] {prefix("base", 2), "2", "0"});
        List<int[]> rows = read("base2/0.txt");
        // no constraint holds parameter 4, so every row has its follow-up
        assertEquals(0, rows.size() % 2);
        // The first half is the covering array, and the second half is its follow-ups in the same
        // order.
        int size = rows.size() / 2;
        assertCoversValid(rows.subList(0, size), 2);
        for (int i = 0; i < size; i++) {
            int[] follow = rows.get(i).clone();
            // P4 has two values, so 1 - x swaps 0 and 1.
            follow[4] = 1 - follow[4];
            assertArrayEquals(follow, rows.get(size + i));
        }
    }

    @Test
    public void randomTestKeepsDistinctValidRows() {
        DataCenter dataCenter = new DataCenter(new int[] {3, 3, 3, 4, 2}, 2);
        // start and end_time are static, so they are set on the class before the generator runs.
        Random_Test.start = System.currentTimeMillis();
        Random_Test.end_time = 300;
        Random_Test random = new Random_Test(dataCenter, constraints(dataCenter));
        random.process();
        assertFalse(random.coveringArray.isEmpty());
        Set<String> distinct = new HashSet<String>();
        for (int[] r : random.coveringArray) {
            assertTrue(valid(r));
            // int[] uses identity equality, so Arrays.toString keys are what detect repeated rows.
            assertTrue(distinct.add(Arrays.toString(r)));
        }
    }

    @Test
    public void caConstraintForbidsExactlyThePairsNoValidRowHolds() {
        DataCenter dataCenter = new DataCenter(new int[] {3, 3, 3, 3}, 2);
        CA_Constraint cacs = new CA_Constraint();
        cacs.init(dataCenter);
        cacs.addConstraint(1, "+", 2, "<", 3, true);
        cacs.addConstraint(0, "<", 1, true);
        ART art = new ART(dataCenter);
        cacs.dealConstraint(art.coveredMark, art.coveredMark.length);
        Set<String> held = new HashSet<String>();
        for (int code = 0; code < 81; code++) {
            int[] r = {code % 3, code / 3 % 3, code / 9 % 3, code / 27};
            if (r[1] + r[2] >= 3 || r[0] >= 1) {
                continue;
            }
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 4; j++) {
                    // Keys follow Tuple.toString, e.g. "[P0=0, P2=1]", so forbidden tuples compare
                    // directly.
                    held.add("[P" + i + "=" + r[i] + ", P" + j + "=" + r[j] + "]");
                }
            }
        }
        Set<String> forbidden = new HashSet<String>();
        for (Tuple t : cacs.forbids) {
            assertFalse(held.contains(t.toString()));
            forbidden.add(t.toString());
        }
        // Disjointness plus the count (6 parameter pairs times 9 value pairs = 54) shows that
        // forbids is exactly the complement of held.
        assertEquals(dataCenter.coveringArrayNum, held.size() + forbidden.size());
    }
}
