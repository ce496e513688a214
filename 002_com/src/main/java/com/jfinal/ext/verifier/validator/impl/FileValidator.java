/*
 * Checks uploads named by the annotation for presence, suffix, MIME type, per-file size and total
 * size, and deletes the offending upload when a rule fails. isValid stores the specific failure
 * text in errorMsg, and msg returns that text or falls back to the annotation's default message.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.ArrayKit;
import cn.renraro.utils.FileMineTypeKit;
import cn.renraro.utils.UnitKit;

import com.jfinal.ext.verifier.anno.File;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.FileKit;
import com.jfinal.kit.StrKit;
import com.jfinal.upload.UploadFile;

public class FileValidator extends AbstractValidator<File>{
	
	/**
	 * Holds the last failure text from isValid; while it is blank, msg uses anno.msg().
	 */
	String errorMsg="";

	@Override
	protected void init() {
		if(anno.value().length==0){
			throw new ParamException(String.format(REQUIRED, annoName));
		}
		for(final String value : anno.value()){
			if(StrKit.isBlank(value)){
				throw new ParamException(String.format(REQUIRED, annoName));
			}
		}
	}
	
	/**
	 * Swallows any deletion error so that a failed delete does not change the validation result.
	 */
	private void delFile(final java.io.File file){
		try {
			FileKit.delete(file);
		} catch (final Exception e) {
			//ignore
		}
	}

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence value) {
		// With no uploads at all, the check fails only when the annotation marks files as
		// required.
		if(c.getFiles()==null || c.getFiles().size()<=0){
			if(anno.required()){
				errorMsg=anno.notFileMsg();
				return false;
			}
			return true;
		}
		
		long totalSize=0L;
		UploadFile uf=null;
		java.io.File file=null;
		for(final String param : anno.value()){
			uf=c.getFile(param);
			// An optional parameter with no upload is skipped and adds nothing to totalSize.
			if(!anno.required() && (uf==null || uf.getFile()==null)){
				continue;
			}
			if(uf==null || uf.getFile()==null){
				errorMsg=anno.notFileMsg();
				delFile(file);
				return false;
			}
			file=uf.getFile();
			totalSize+=file.length();
			
			// Counts listed suffixes that do not match; reaching the list length means none
			// matched. Example: suffixes {".jpg", ".png"} and the name "a.PNG" stop at the second
			// entry with a count of 1, so the file passes.
			int notSuffixLength=0;
			for(final String suffix : anno.suffix()){
				if(StrKit.notBlank(suffix) && file.getName().toLowerCase().endsWith(suffix.toLowerCase())){
					break;
				}
				notSuffixLength++;
			}
			
			if(anno.suffix().length>0 && anno.suffix().length==notSuffixLength){
				errorMsg=String.format(anno.suffixMsg(), ArrayKit.ArrayToString(anno.suffix()));
				delFile(file);
				return false;
			}
			
			String fileMineType="";
			// The MIME type is looked up only when a list is given, and each non-empty list must
			// contain a match, so both lists must be satisfied when both are set.
			if(anno.mineType().length>0 || anno.mineTypeFormat().length>0){
				fileMineType=FileMineTypeKit.getFileMinetype(file);
				if(StrKit.notBlank(fileMineType)){
					fileMineType=fileMineType.toLowerCase();
				}
				
				int notMineTypeLength=0;
				for(final String mineType : anno.mineType()){
					if(StrKit.notBlank(mineType) && mineType.toLowerCase().equals(fileMineType)){
						break;
					}
					notMineTypeLength++;
				}
				int notMineTypeFormatLength=0;
				for(final Consts.MineType mt : anno.mineTypeFormat()){
					if(mt.value().equals(fileMineType)){
						break;
					}
					notMineTypeFormatLength++;
				}
				if((anno.mineType().length>0 && anno.mineType().length==notMineTypeLength) 
						|| (anno.mineTypeFormat().length>0 && anno.mineTypeFormat().length==notMineTypeFormatLength)){
					errorMsg=anno.mineTypeMsg();
					delFile(file);
					return false;
				}
			}
			
			// Sizes are compared in bytes from File.length(); a maxSize of 0 or less disables the
			// limit.
			if(anno.maxSize()>0 && anno.maxSize()<file.length()){
				errorMsg=String.format(anno.maxSizeMsg(), UnitKit.convertFileSize(anno.maxSize()));
				delFile(file);
				return false;
			}
		}
		// The total is checked only after every file passes, and only the last file examined is
		// deleted here.
		if(anno.totalMaxSize()>0 && anno.totalMaxSize()<totalSize){
			errorMsg=String.format(anno.totalMaxSizeMsg(), UnitKit.convertFileSize(anno.totalMaxSize()));
			if(file!=null){
				delFile(file);
			}
			return false;
		}
		return true;
	}

	@Override
	protected String msg() {
		return StrKit.notBlank(errorMsg)?errorMsg:anno.msg();
	}
	
	@Override
	protected boolean isCustomValid(){
		return true;
	}
}
