/*
 * Defines the keys of a signature field set as typed constants. For some keys it attaches an
 * encoding and a Base64 handling through SignNameAnnot. At class load a static block walks the
 * public fields by reflection. It registers every SignName constant in allMap by its key, and
 * every annotated one in cacheMap. getType and isAnsi later look up that annotation by key.
 * Equality depends only on the key, so a name built from a plain string still finds the annotation
 * of the constant with the same key.
 */
package com.kg.core;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SignName{

	/**
	 * The lookup key for both maps and the text toString returns. It never changes after
	 * construction.
	 */
	private String key = null;
	/**
	 * Filled only by the static block: maps a key to the annotation on its constant, for constants
	 * that carry SignNameAnnot.
	 */
	private static Map<String, SignNameAnnot> cacheMap = new HashMap<String, SignNameAnnot>();
	/**
	 * Maps a key to its registered constant. Both maps are declared above the constants and the
	 * static block, so they exist before the block fills them.
	 */
	private static Map<String,SignName> allMap = new HashMap<String, SignName>();
	
	
	/**
	 * A known key returns the registered constant itself, so create("DocValue") is DOCVALUE. An
	 * unknown key returns a new instance that is not added to allMap, so repeated calls give
	 * distinct but equal objects with no annotation.
	 */
	public static SignName create(String key){
		SignName signname = allMap.get(key);
		if(signname == null){
			signname = new SignName(key);
		}
		return signname;
	}
	/**
	 * Returns null for a key without an annotation. An annotation that does not set type yields
	 * AUTOUB.
	 */
	public EncodeType getType(){
		SignNameAnnot annot = getAnnot();
		if(annot != null){
			return annot.type();
		} 
		return null;
	}
	
	/**
	 * Returns the annotation's Base64 handling. It is null when the key has no annotation, and
	 * Base64Type.NULL when the annotation leaves base64 unset.
	 */
	public Base64Type isAnsi(){
		SignNameAnnot annot = getAnnot();
		if(annot != null){
			return annot.base64();
		} 
		return null;
	}
	
	public SignNameAnnot getAnnot(){
		return cacheMap.get(key);
	}
	/**
	 * A name built directly is not registered, but it still resolves annotations, because lookups
	 * go by key.
	 */
	public SignName(String name){
		this.key = name;
	}
	@Override
	public String toString() {
		return key;
	}
	/**
	 * Constants without SignNameAnnot are registered in allMap only, so getType and isAnsi return
	 * null for them.
	 */
	final public static SignName SIGNATURE_TYPE = new SignName("signatureType");
	final public static SignName TEXTINFO = new SignName("textinfo");
	final public static SignName ENHANCE = new SignName("enhance");
	final public static SignName SIGNTYPE = new SignName("signType");
	final public static SignName SEALTYPE = new SignName("sealType");
	final public static SignName DIVID = new SignName("DivId");
	final public static SignName DIVLIST = new SignName("DivList");
	final public static SignName DOCUMENTID = new SignName("documentId");
	final public static SignName SIGNATUREORDER = new SignName("SignatureOrder");
	final public static SignName SIGNATUREIP = new SignName("SignatureIp");
	final public static SignName WEBCANCELORDER = new SignName("WebCancelOrder");
	final public static SignName STYLELEFT = new SignName("StyleLeft");
	final public static SignName STYLETOP = new SignName("StyleTop");
	final public static SignName JAVASIGN = new SignName("JavaSign");
	final public static SignName SIGNSERVER = new SignName("SignServer");
	final public static SignName IMGEXT = new SignName("ImgExt");
	final public static SignName SIGNATURE = new SignName("Signature");
	final public static SignName SIGNATURETYPE = new SignName("SignatureType");
	final public static SignName VERSION = new SignName("Version");
	final public static SignName PRINTCOUNT = new SignName("PrintCount");
	final public static SignName CHECK = new SignName("Check");
	final public static SignName PERCENT = new SignName("Percent");
	final public static SignName SIGNED = new SignName("Signed");
	final public static SignName SIGNEDLENGTH = new SignName("SignedLength");
	final public static SignName WINSTYLELEFT = new SignName("WinStyleLeft");
	final public static SignName WINSTYLETOP = new SignName("WinStyleTop");
	final public static SignName SAVEHISTORY = new SignName("SaveHistory");
	final public static SignName PERMISSIONNOTPASS = new SignName("PermissionNotPass");
	final public static SignName MUSTSIGNATURE = new SignName("MustSignature");
	final public static SignName SETPRINTED = new SignName("SetPrinted");
	final public static SignName WWFONTCOLOR = new SignName("WWFontColor");
	final public static SignName WWFONTSIZE = new SignName("WWFontSize");
	final public static SignName IDEAPOSTION = new SignName("IdeaPostion");
	final public static SignName SIGNATURESIZE = new SignName("SignatureSize");
	final public static SignName SIGNATURECOLOR = new SignName("SignatureColor");
	final public static SignName SHOWTIME = new SignName("ShowTime");
	final public static SignName UTF8CODE = new SignName("UTF8CODE");
	final public static SignName IMAGEDATATYPE = new SignName("ImageDataType");
	final public static SignName DELAYDRAWOTHERINFO = new SignName("DelayDrawOtherinfo");
	final public static SignName DRAWTEXTORDER = new SignName("DrawTextOrder");
	final public static SignName CERTCONTEXT = new SignName("CertContext");
	final public static SignName MODE = new SignName("MODE");
	final public static SignName SIGNEDDATA = new SignName("SignedData");
	final public static SignName TIMEFORMAT = new SignName("TimeFormat");
	final public static SignName BOLD = new SignName("Bold");
	/**
	 * Only base64 is set here, so getType returns the default AUTOUB.
	 */
	@SignNameAnnot(base64=Base64Type.BASE64_SIGNSN)
	final public static SignName DOCCONTROL = new SignName("DocControl");
	final public static SignName IMGWIDTH = new SignName("ImgWidth");
	final public static SignName IMGHEIGHT = new SignName("ImgHeight");
	final public static SignName CERTIFICATE = new SignName("Certificate");
	final public static SignName KEYSN = new SignName("KeySN");
	final public static SignName IMGVALUE = new SignName("ImgValue");
	final public static SignName DOCPROTECT = new SignName("DocProtect");
	final public static SignName CMWIDTH = new SignName("cmWidth");
	final public static SignName CMHEIGHT = new SignName("cmHeight");
	final public static SignName ENABLEMOVE = new SignName("EnableMove");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName IEVERSION = new SignName("IeVersion");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName SIGNATUREFONT = new SignName("SignatureFont");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName UNITNAME = new SignName("UnitName");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName UserName = new SignName("UserName");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName WaterWord = new SignName("WaterWord");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName WWFontName = new SignName("WWFontName");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName SIGNATURETIME = new SignName("SignatureTime");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName NOWTIME = new SignName("NowTime");
	@SignNameAnnot(base64=Base64Type.BASE64_SIGNSN)
	final public static SignName DOCVALUE = new SignName("DocValue");
	/**
	 * An empty annotation gives AUTOUB and Base64Type.NULL. This differs from having no annotation
	 * at all, where both getters return null.
	 */
	@SignNameAnnot
	final public static SignName SIGNTEXT = new SignName("SignText");
	@SignNameAnnot(type=EncodeType.GBK)
	final public static SignName DOCUMENTNAME = new SignName("documentName");
	@SignNameAnnot(type=EncodeType.UTF8)
	final public static SignName FIELDXML = new SignName("FieldXML");
	@SignNameAnnot(base64=Base64Type.BASE64_SIGNSN)
	final public static SignName WEBDOCVALUE = new SignName("WebDocValue");
	/**
	 * Setting both members to NULL makes getType return EncodeType.NULL rather than null.
	 */
	@SignNameAnnot(type=EncodeType.NULL,base64=Base64Type.NULL)
	final public static SignName SIGNATUREVALUE = new SignName("SignatureValue");
	@SignNameAnnot(type=EncodeType.UTF8,base64=Base64Type.BASE64)
	final public static SignName SIGNATURENAME = new SignName("SignatureName");
	@SignNameAnnot(base64=Base64Type.AUTO_BASE64_SIGNSN)
	final public static SignName FIELDSLIST = new SignName("FieldsList");
	@SignNameAnnot(type=EncodeType.UTF8)
	final public static SignName EXTPARAM = new SignName("ExtParam");
	@SignNameAnnot(type=EncodeType.UTF8)
	final public static SignName EXTPARAM1 = new SignName("ExtParam1");
	@SignNameAnnot(type=EncodeType.UTF8)
	final public static SignName EXTPARAM2 = new SignName("ExtParam2");

	
	// 通过反射登记所有预定义常量及其注解
	static {
		// getFields returns only public fields, so the private maps and key are skipped. field.get
		// ignores its argument for static fields. A failed access leaves sn null, which the
		// instanceof test skips. Keys are case-sensitive, so signatureType and SignatureType
		// become separate entries.
		Field[] fields = SignName.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			SignName signname = null;
			Object sn = null;
			try {
				sn = field.get(SignName.class);
			} catch (IllegalArgumentException | IllegalAccessException e) {
			}
			if (sn instanceof SignName) {
				signname = (SignName) sn;
				allMap.put(signname.key, signname);
				SignNameAnnot annot = field.getAnnotation(SignNameAnnot.class);
				if (annot != null) {
					cacheMap.put(signname.key, annot);
				}
			}
		}
	}
	
	/**
	 * Prints every registered entry. Since toString returns the key, each entry appears as
	 * key=key.
	 */
	public static void main(String[] args) {
		System.out.println(allMap);
	}

	/**
	 * Depends only on key, matching equals, so equal names hash alike. A null key gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}
	/**
	 * The getClass check means a subclass instance never equals a SignName with the same key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SignName other = (SignName) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

}
