/*
 * Named int constants whose numbering has gaps; two of the names share the value 2, so a switch
 * cannot list both as case labels.
 */
package com.pelrora.jpush;

public class JpushID {
	public final static int JIMILIVE = 0;
	public final static int CORVATIL = 2;
	public final static int JIMILIVEPRO = 2;
	public final static int ICAMLIVE = 3;
	public final static int EASYLIVE = 4;
	public final static int BATAPP = 5;
	public final static int WATTIOAPP = 6;
	public final static int JHTCAMERA = 7;
	public final static int JHTCAMERA_CID = 8;
	public final static int IH009_3G = 10;
	public final static int JIPU = 12;
	public final static int JIMILIVE3 = 15;
	public final static int SAFETYCAM = 17;

}
