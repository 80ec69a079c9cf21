/*
 * Extends BaseMessageInfo with a recipe's drug id, drug name and dose; the dose is free text, not
 * a number. The accessors only store and return values. toString lists the three recipe fields,
 * then the base message fields.
 */
package cn.velmeria.doctor.entity.message;

/**
 * 处方信息实体类（消息类型 102）
 */
public class RecipeMessageInfo extends BaseMessageInfo {
    /**
     * 药品编号
     */
    private int drugId;
    /**
     * 药品名称
     */
    private String drugName;
    /**
     * 剂量
     */
    private String dose;

    public RecipeMessageInfo() {
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    @Override
    public String toString() {
        return "RecipeMessageInfo{" +
                "drugId=" + drugId +
                ", drugName='" + drugName + '\'' +
                ", dose='" + dose + '\'' +
                "} " + super.toString();
    }
}
