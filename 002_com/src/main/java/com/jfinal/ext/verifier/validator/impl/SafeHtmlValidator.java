/*
 * Checks that a parameter's HTML uses only the tags and attributes a jsoup whitelist allows. The
 * whitelist is built once in init from the annotation and is then reused by every isValid call.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.SafeHtml;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * 安全HTML校验
 */
public class SafeHtmlValidator extends AbstractValidator<SafeHtml> {

    private Whitelist whitelist;
    
	@Override
	protected void init() {
        
        // 白名单
        switch (anno.whitelistType()){
            case NONE : whitelist = Whitelist.none(); break;
            case SIMPLE_TEXT : whitelist = Whitelist.simpleText(); break;
            case BASIC : whitelist = Whitelist.basic(); break;
            case BASIC_WITH_IMAGES : whitelist = Whitelist.basicWithImages(); break;
            case RELAXED : whitelist = Whitelist.relaxed(); break;
        }
        
        // 附加白名单
        whitelist.addTags(anno.additionalTags());
        
        // Each entry allows its listed attributes on the named tag.
        for(SafeHtml.Tag tag : anno.additionalTagsWithAttributes()){
            whitelist.addAttributes(tag.name(), tag.attributes());
        }
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence value) {
		return Jsoup.isValid(value.toString(), whitelist);
	}
}
