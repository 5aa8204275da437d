/*
 * Describes one equipment entry by a name, two int resource ids and an index. The accessors drop
 * the Rid suffix, so getContentIv returns contentIvRid and getEquipmentDec returns
 * equipmentDecRid.
 */
package com.pelrora.bean;

public class EquipmentInfo {
	private String equipmentName;
	private int equipmentDecRid;
	private int contentIvRid;
	private int index;
	
	public EquipmentInfo(){
		super();
	}
	
	/**
	 * Note the argument order: contentIvRid comes before equipmentDecRid. index keeps its default
	 * of 0.
	 */
	public EquipmentInfo(String name, int contentIvRid, int equipmentDecRid){
		this.equipmentName=name;
		this.contentIvRid = contentIvRid;
		this.equipmentDecRid=equipmentDecRid;
	}
	public String getEquipmentName() {
		return equipmentName;
	}
	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}
	public int getEquipmentDec() {
		return equipmentDecRid;
	}
	public void setEquipmentDec(int equipmentDecRid) {
		this.equipmentDecRid = equipmentDecRid;
	}

	public int getContentIv() {
		return contentIvRid;
	}

	public void setContentIv(int contentIv) {
		this.contentIvRid = contentIv;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
