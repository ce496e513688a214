package com.jfinal.ext.autovalidator.types;

/**
 * validator config XML 的节点名
 */
public enum Epara {
	KINGGRID, CONFIG, PARAM, NAME, EQUALS, TYPE, OPTIONAL, MSG, DATE_FORMAT, REGEX, RANGE, MAX, MIN, VALUE
}
