/*
 * Produces random test rows that each pass the constraint prefix checks, keeping only distinct
 * rows until a wall-clock budget runs out. Coverage is not used while generating. main afterwards
 * replays every kept row through CoveringManage to mark the tuples they cover, then writes the
 * rows to a file and prints how many were kept. The constructor does not call dealConstraint, so
 * no tuple is pre-marked.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 在限定时间内随机生成不重复的测试用例
 */
public class Random_Test {
    public int[] coveredMark;
    /**
     * Set at the top of main, so the time budget also spends the setup done before process.
     */
    public static long start;
    public Integer unCovered;
    /**
     * Budget in milliseconds that process compares against the time since start.
     */
    public static long end_time;
    public List<int[]> coveringArray = new ArrayList<int[]>();    //将获得的测试用例放在这里面
    public DataCenter dataCenter;
    public DealTupleOfIndex DOI;
    public CA_Constraint cons;

    public Random_Test(DataCenter dataCenter, CA_Constraint cons) {
        coveredMark = new int[dataCenter.coveringArrayNum];
        unCovered = coveredMark.length;
        this.dataCenter = dataCenter;
        DOI = new DealTupleOfIndex(dataCenter);
        this.cons = cons;
    }

    public static void main(String[] args) {
        end_time = 537;       //时间上限（毫秒）
        start = System.currentTimeMillis();

        int degree = 2;
        String path = "G:/MR/model/getmid/Random/testcase"+String.valueOf(degree)+"/";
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

        // Fixed at 0, so the file is always "0.txt" under the degree directory.
        int i = 0;
        Random_Test art = new Random_Test(dataCenter, cacs);
        art.process();
        // Coverage is marked only here, after generation finishes, because process never updates
        // coveredMark.
        for(int[] temptestcase:art.coveringArray) {
            CoveringManage cm = new CoveringManage(dataCenter);
            art.unCovered = cm.setCover(art.unCovered, art.coveredMark, temptestcase);
        }


        FileWriter fileWriter = null;
        String filename = path+String.valueOf(i)+".txt";
        try {
            fileWriter = new FileWriter(filename);
            for (int[] ii : art.coveringArray) {
                for(int j : ii) {
                    fileWriter.write(j +" ");
                }
                fileWriter.write("\r\n");
            }
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Array Size : " + art.coveringArray.size());
    }

    public int count_cover(int degree, int param) {
        int result = 0;


        return result;
    }


    /**
     * Each row is keyed by its values joined without a separator, e.g. {0,2,1,3,1} gives "02131";
     * a row whose key was already seen is dropped. Draws continue until the elapsed time reaches
     * end_time, so a budget already spent before the call keeps nothing.
     */
    public void process() {
        Set<String> judgeisvalid = new HashSet<String>();
        while(System.currentTimeMillis()-start < end_time) {     //循环的判断时间是否达到的时间的上限
            int[] testCase = getOneRandom().getData();
            String tempstring = "";
            for(int i=0; i<testCase.length; i++) {
                tempstring = tempstring + String.valueOf(testCase[i]);
            }
            if(!judgeisvalid.contains(tempstring)) {     //只保留不重复的测试用例
                coveringArray.add(testCase);
                judgeisvalid.add(tempstring);
            }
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
     * Chooses values left to right and redraws each until isValidPart accepts the prefix of
     * indexes 0..i built from the fixed values plus the new draw.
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
