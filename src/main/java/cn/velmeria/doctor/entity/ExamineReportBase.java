/*
 * Abstract base for examination reports, holding the type, time, result and hospital shared by the
 * two report subclasses, whose constructors fill these through the setters here.
 */
package cn.velmeria.doctor.entity;

public abstract class ExamineReportBase {
    public static final int EXAMINE_TYPE_1ST = 1;
    public static final int EXAMINE_TYPE_2ND = 2;
    private int mExamineType;//1.首次复查 2.后续复查
    private String mExamineTime;
    private String mExamineResult;
    private String mExamineHospital;


    public String getExamineHospital() {
        return mExamineHospital;
    }

    public String getExamineResult() {
        return mExamineResult;
    }

    public String getExamineTime() {
        return mExamineTime;
    }

    public int getExamineType() {
        return mExamineType;
    }

    public void setExamineHospital(String examineHospital) {
        this.mExamineHospital = examineHospital;
    }

    public void setExamineResult(String examineResult) {
        this.mExamineResult = examineResult;
    }

    public void setExamineTime(String examineTime) {
        this.mExamineTime = examineTime;
    }

    public void setExamineType(int examineType) {
        // Only 1 or 2 is stored. Any other value, such as 3, prints a stack trace and leaves the
        // field as it was (0 on a new object), and no exception reaches the caller.
        if (examineType == EXAMINE_TYPE_1ST || examineType == EXAMINE_TYPE_2ND) {
            this.mExamineType = examineType;
        } else {
            try {
                throw new Exception("Illegal EXAMINE_TYPE!!!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Prints the four shared fields; ExamineReportSecond appends this output to its own.
        return "ExamineReportBase{" +
                "mExamineType=" + mExamineType +
                ", mExamineTime='" + mExamineTime + '\'' +
                ", mExamineResult='" + mExamineResult + '\'' +
                ", mExamineHospital='" + mExamineHospital + '\'' +
                '}';
    }
}
