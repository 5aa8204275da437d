/*
 * Decodes a fixed-layout PTZ reply buffer into fields and a list of preset points. The constructor
 * hands the bytes to initData. initData reads unsigned single bytes at offsets 0 to 3, 6 and 7, a
 * short at 4, two 8-byte time blocks at 8 and 16, and sixteen 2-byte preset slots at 24 to 55. It
 * reads one last byte at 56 and logs the values as it goes. The setters afterwards change fields
 * only; nothing re-encodes a buffer from them.
 */
package com.pelrora.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.pelrora.log.AppLogger;

import java.util.ArrayList;

/** 
 * 云台数据对象
 */
public class PTZParameter {

	/**
	 * 命令类型
	 */
	private int control;
	
	/**
	 * 结果
	 */
	private int result;
	
	/**
	 * 限制
	 */
	private int limit;
	
	/**
	 * 速度
	 */
	private int speed;
	
	/**
	 * 方向角度
	 */
	private int angle;
	
	/**
	 * 巡航类型
	 */
	private int cruiseType;
	
	/**
	 * 巡航模式
	 */
	private int presetmode;
	
	/**
	 * 开始时间
	 */
	private AVIOCTRLDEFs.STimeDay startTime;
	
	/**
	 * 结束时间
	 */
	private AVIOCTRLDEFs.STimeDay endTime;
	
	/**
	 * 预设点停留时间
	 */
	private int presetDuration;
	
	/**
	 * 预设点列表
	 */
	private ArrayList<PresetPointBean> presetPointList = new ArrayList<PresetPointBean>();
	
	/**
	 * The buffer must hold at least 57 bytes, since the last read is index 56. A shorter array
	 * throws ArrayIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public PTZParameter(byte[] parameters) {
		initData(parameters);
	}
	
	private void initData(byte[] parameters) {
		// Masking with 0xFF reads each byte as unsigned, so a byte of -1 becomes 255 rather than
		// -1.
		control = parameters[0]&0xFF;
		result = parameters[1]&0xFF;
		limit = parameters[2]&0xFF;
		speed = parameters[3]&0xFF;
		// The angle spans bytes 4 and 5 and is widened from a short, so, unlike the masked bytes,
		// it can come out negative.
		angle = Packet.byteArrayToShort_Little(parameters, 4);
		cruiseType = parameters[6]&0xFF;
		presetmode = parameters[7]&0xFF;
		AppLogger.i("control:"+control+" ,result:"+result+" ,limit:"+limit+" ,speed:"+speed+" ,angle:"+angle+" ,cruiseType:"+cruiseType+" ,presetmode:"+presetmode);
		byte[] timeBuf = new byte[8];
		byte[] timeEbuf = new byte[8];
		System.arraycopy(parameters, 8, timeBuf, 0, timeBuf.length);
		System.arraycopy(parameters, 8+timeBuf.length, timeEbuf, 0, timeEbuf.length);
		// Each STimeDay gets its own copied 8 bytes, not a view into parameters.
		startTime = new AVIOCTRLDEFs.STimeDay(timeBuf);
		endTime = new AVIOCTRLDEFs.STimeDay(timeEbuf);
		byte[] startBytes = startTime.toByteArray();
		byte[] endBytes = endTime.toByteArray();
		String start = startBytes[5]+":"+startBytes[6];
		String end = endBytes[5]+":"+endBytes[6];
		AppLogger.i("startTime:"+start+" ,endTime:"+end);
		byte[] pointBytes = new byte[32];
		System.arraycopy(parameters, 8+timeBuf.length+timeEbuf.length, pointBytes, 0, pointBytes.length);
		// The list is cleared first so it holds only this buffer's points.
		presetPointList.clear();
		for (int i = 0; i < 16; i++) {
			short value = Packet.byteArrayToShort_Little(pointBytes, i*2);
			// Zero slots are skipped, so the list length is the count of non-zero slots, not 16.
			// Slot values 3, 0, 7 give two beans, 3 and 7, and list positions then no longer match
			// slot numbers.
			if (value != 0) {
				PresetPointBean presetPointBean = new PresetPointBean();
				presetPointBean.setValue(value);
				presetPointList.add(presetPointBean);
			}
			AppLogger.i("预设点"+i+":"+value);
		}
		// This byte sits just past the 32 slot bytes, which end at index 55.
		presetDuration = parameters[56]&0xFF;
		AppLogger.i("预设点停留时间:"+presetDuration);
	}
	
	public int getControl() {
		return control;
	}
	public void setControl(int control) {
		this.control = control;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getAngle() {
		return angle;
	}
	public void setAngle(int angle) {
		this.angle = angle;
	}
	public int getCruiseType() {
		return cruiseType;
	}
	public void setCruiseType(int cruiseType) {
		this.cruiseType = cruiseType;
	}
	public int getPresetmode() {
		return presetmode;
	}
	public void setPresetmode(int presetmode) {
		this.presetmode = presetmode;
	}

	public AVIOCTRLDEFs.STimeDay getStartTime() {
		return startTime;
	}

	public void setStartTime(AVIOCTRLDEFs.STimeDay startTime) {
		this.startTime = startTime;
	}

	public AVIOCTRLDEFs.STimeDay getEndTime() {
		return endTime;
	}

	public void setEndTime(AVIOCTRLDEFs.STimeDay endTime) {
		this.endTime = endTime;
	}

	public int getPresetDuration() {
		return presetDuration;
	}

	public void setPresetDuration(int presetDuration) {
		this.presetDuration = presetDuration;
	}

	public ArrayList<PresetPointBean> getPresetPointList() {
		return presetPointList;
	}

	/**
	 * Replaces the list reference itself; later changes to the passed list show through
	 * getPresetPointList.
	 */
	public void setPresetPointList(ArrayList<PresetPointBean> presetPointList) {
		this.presetPointList = presetPointList;
	}
	
}
