/*
 * Generates a constrained covering array by adaptive random selection whose candidates come from
 * two sources. On a coin flip, and once the array has a row, candidates are follow-up rows that
 * MetaRelation derives from a random existing row. Otherwise candidates are 100 random rows that
 * pass the constraint checks. As in the other ART classes, the candidate covering the most
 * zero-marked tuples is added and CoveringManage updates the marks until none remain uncovered.
 * The static solve_result counters are reset by the constructor, updated during generation and
 * printed after the output file is written.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import metaMorphic.MetaRelation;

import org.chocosolver.solver.constraints.Constraint;

/**
 * ART实现用于特征交互测试
 */
public class ART_Cons_MR {
    public static final int CANNUM = 100;
    public int[] coveredMark;
    public Integer unCovered;
    /**
     * Static, so every instance shares it, and constructing a new instance zeroes all four counts.
     */
    public static Integer[] solve_result = new Integer[4];    //求解统计，由MetaRelation更新
    public List<int[]> coveringArray = new ArrayList<int[]>();    //将获得的测试用例放在这里面
    public DataCenter dataCenter;
    public DealTupleOfIndex DOI;
    public CA_Constraint cons;      // store the constrains
    /**
     * Its MR list is read in genCandidate2, and its genCandidateOnes produces the follow-up rows.
     */
    public MetaRelation metaRelation;      //MetaRelation object used to generate the follow-up candidates

    public ART_Cons_MR(DataCenter dataCenter, CA_Constraint cons, MetaRelation metaRelation) {
        coveredMark = new int[dataCenter.coveringArrayNum];
        unCovered = coveredMark.length;
        this.dataCenter = dataCenter;
        DOI = new DealTupleOfIndex(dataCenter);
        this.cons = cons;
        // Must follow the coveredMark and unCovered setup because it reads and rewrites both.
        unCovered = cons.dealConstraint(coveredMark, unCovered);      //deal with the basic constraint
        this.metaRelation = metaRelation;
        solve_result[0] = 0;
        solve_result[1] = 0;
        solve_result[2] = 0;
        solve_result[3] = 0;
    }

    public void init() {    //在继承的时候把自己要进行初始化的过程写在这儿

    }

    public static void main(String[] args) {
        long start = System.currentTimeMillis();

        int degree = Integer.valueOf(args[1]);
        String path = args[0]+String.valueOf(degree)+"/";
        int[] param = new int[5];

        param[0] = 3;
        param[1] = 3;
        param[2] = 3;
        param[3] = 4;
        param[4] = 2;


        DataCenter dataCenter = new DataCenter(param, degree);

        //设置约束
        CA_Constraint cacs = new CA_Constraint();
        cacs.init(dataCenter);
        cacs.addConstraint(2, "+", 1, ">", 0, true);

        cacs.addConstraint_reify(2, "=", 1, 0, "!=", 0);
        cacs.addConstraint_reify(2, "=", 2, 0, "!=", 0);
        cacs.addConstraint_reify(1, "=", 0, 0, "!=", 2);

        //添加蜕变关系
        MetaRelation metaRelation = new MetaRelation(cacs);
        // One constraint per parameter. The loop skips index 4, which is filled next with
        // different operands, so every slot is set before addMR.
        Constraint[] mr = new Constraint[param.length];
        for (int i = 0; i < mr.length; i++) {
            if(i != 4) {
                mr[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);        //蜕变关系： 某一个特征的值不变
            }
        }
        mr[4] = metaRelation.addMrPart_1(4, "+", 4, "=", 1);
        // The whole array is registered as a single relation, which becomes one entry of
        // metaRelation.MR.
        metaRelation.addMR(mr);



        // Run number that only names the output file, e.g. degree 2 and run 5 give
        // args[0]+"2/5.txt".
        int i = Integer.valueOf(args[2]);
        ART_Cons_MR art = new ART_Cons_MR(dataCenter, cacs, metaRelation);
        art.process();
        long time = System.currentTimeMillis() - start;
        System.out.print(time);

        FileWriter fileWriter = null;
        try {
            String filename = path+String.valueOf(i)+".txt";
            fileWriter = new FileWriter(filename);
            for (int[] i1 : art.coveringArray) {
                for(int j : i1) {
                    fileWriter.write(j +" ");
                }
                fileWriter.write("\r\n");
            }
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Printed on the same line after the elapsed milliseconds, each preceded by a space.
        for(int ii=0; ii<solve_result.length; ii++) {
            System.out.print(" "+solve_result[ii]);
        }

    }

    /**
     * Returns how many of the row's child tuples of size degree still have a zero coveredMark
     * slot.
     */
    public int getUncovered(int[] testCase) {
        int tempCover = 0;
        TestCase testCaseForTuple = new TestCaseImplement(dataCenter.n);
        for (int i = 0; i < testCase.length; i++) {
            testCaseForTuple.set(i, testCase[i]);
        }
        Tuple tuple = new Tuple(testCase.length, testCaseForTuple);

        int[] indexset = new int[testCase.length];
        for (int i = 0; i < indexset.length; i++) {
            indexset[i] = i;
        }
        tuple.setParamIndex(indexset);

        List<Tuple> child = tuple.getChildTuplesByDegree(dataCenter.degree);
        for (Tuple ch : child) {
            int ind = DOI.getIndexOfTuple(ch);
            if (coveredMark[ind] == 0)
                tempCover++;
        }
        return tempCover;
    }

    /**
     * Loops until setCover reports zero uncovered tuples, appending one selected row per round.
     */
    public void process() {  //over the whole tests
        while (unCovered > 0) {        //while the whole tuple not cover
            int[] testCase = select().getData();
            coveringArray.add(testCase);            //add to the covering array

            CoveringManage cm = new CoveringManage(dataCenter);
            unCovered = cm.setCover(unCovered, coveredMark, testCase);
        }
    }

    public void print(int[] array) {
        for (int i : array)
            System.out.print(i + " ");
        System.out.println();

    }

    public void print(List<int[]> array) {
        for (int[] i : array)
            print(i);
    }

    /**
     * Differs from plain ART by bounding the search. If a batch scores 0, the first candidate is
     * kept as a fallback. After more than 1000 rounds the loop breaks, so a row covering nothing
     * new can be returned. Otherwise the first candidate with the strictly highest count is
     * chosen.
     */
    public TestCase select() {
        TestCase result = null;
        int adap = 0;
        int stop =0;
        while (adap <= 0) {
            List<TestCase> cads = null;
            // The size check is needed because genCandidate2 calls nextInt(coveringArray.size()),
            // and nextInt throws on zero.
            boolean rou = roulette(1, 2);   //用于决定这次生成候选的方式
            if(rou && coveringArray.size() != 0) {
                cads = genCandidate2();
            } else {
                cads = genCandidate();            //每次都生成100个随机的候选点
            }
            for (TestCase cad : cads) {
                int unc = getUncovered(cad.getData());
                if (unc > adap) {            //if coverd more by using cad
                    adap = unc;
                    result = cad;
                }
            }
            if(adap == 0) {
                // cads is never empty here: genCandidate2 falls back to 100 random rows when no
                // follow-up was produced.
                result = cads.get(0);
            }
            stop++;
            if(stop>1000) {
                break;
            }
        }
        return result;
    }

    /**
     * For example, i=1, j=2 gives k in {0,1}, and only 0 returns true.
     */
    public boolean roulette(int i, int j) {         //以 i/j 的概率返回true来实现轮盘赌
        Random r = new Random();
        int k = r.nextInt(j);
        if (k < i) {
            return true;
        } else {
            return false;
        }
    }

    public List<TestCase> genCandidate() {
        List<TestCase> result = new ArrayList<TestCase>();
        for (int i = 0; i < CANNUM; i++) {
            result.add(getOneRandom());
        }

        return result;
    }

    /**
     * Picks one existing row at random as the source. Each registered relation is asked in turn
     * for follow-up rows, and slot 0 of solve_result counts those calls. The batch size is however
     * many follow-ups are produced, not CANNUM.
     */
    public List<TestCase> genCandidate2() {       //采用蜕变关系进行大规模测试用例生成
        Random r = new Random();
        int randomIndex = r.nextInt(coveringArray.size());  //随机选取一个原测试用例
        int[] source = coveringArray.get(randomIndex);
        Constraint[][] mr = new Constraint[metaRelation.MR.size()][];
        for(int i=0; i<metaRelation.MR.size(); i++) {
            mr[i] = metaRelation.MR.get(i);     //获得所有的蜕变关系
        }
        List<TestCase> result = new ArrayList<TestCase>();

        List<int[]> follows = new ArrayList<int[]>();
        for(int i=0; i<metaRelation.MR.size(); i++) {      //每个蜕变关系都可以生成一些后续的测试用例
            List<int[]> tempfollows = metaRelation.genCandidateOnes(source, mr[i], solve_result);       //对于一个测试用例，按照对应的蜕变关系生成后续的测试用例
            solve_result[0]++;
            // A relation may yield null, which is skipped so the others can still contribute.
            if (tempfollows != null) {
                follows.addAll(tempfollows);
            }
        }

        if (follows != null && follows.size() > 0) {
            for (int[] f : follows) {
                TestCase t = new TestCaseImplement(f);
                result.add(t);
            }
        } else {           //没有后续测试用例时改用随机生成候选
            result = genCandidate();
        }
        return result;
    }

    /**
     * Builds the row left to right and redraws each value until the prefix of indexes 0..i with
     * its values passes isValidPart.
     */
    public TestCase getOneRandom() {
        Random r = new Random();
        int[] test = new int[dataCenter.n];
        for (int i = 0; i < test.length; i++) {
            int[] tempIndexes = new int[i + 1];
            int[] tempValues = new int[i + 1];
            for (int j = 0; j < i; j++) {
                tempIndexes[j] = j;
                tempValues[j] = test[j];
            }
            tempIndexes[i] = i;
            do {
                tempValues[i] = r.nextInt(dataCenter.param[i]);        //生成i在参数空间里面的随机数
            } while (!cons.isValidPart(tempIndexes, tempValues));      //检测部分测试是否有效
            test[i] = tempValues[i];
        }

        TestCase testCase = new TestCaseImplement(test);

        return testCase;
    }

}
