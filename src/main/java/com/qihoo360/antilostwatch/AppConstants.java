package com.qihoo360.antilostwatch;

import com.qihoo360.antilostwatch.manager.CommonUtils;

import java.util.ArrayList;

/**
 * APP通用常量
 */
public class AppConstants {

	/**
	 * 负码列表
	 */
	public static final ArrayList negativeCodes = new NegativeCodeList();

	/**
	 * A类指令
	 */
	public static final ArrayList typeCodesA = new TypeCodeListA();

	/**
	 * B类指令
	 */
	public static final ArrayList typeCodesB = new TypeCodeListB();

	/**
	 * C类指令
	 */
	public static final ArrayList typeCodesC = new TypeCodeListC();

	/**
	 * 成对的指令码
	 */
	public static final ArrayList pairCodes = new PairCodeList();

	/**
	 * 请求码
	 */
	public static final ArrayList requestCodes = new RequestCodeList();

	/**
	 * C类指令与成对的指令码
	 */
	public static final ArrayList combinedCodes = new CombinedCodeList();

	/**
	 * 特殊双命令
	 */
	public static final ArrayList twoCodes = new TwoCodeList();

	// 临时存储
	public static final String cacheDir = CommonUtils.getAppDirPath(".cache");

	// 语音目录
	public static final String voiceDir = cacheDir + "/voice/";
}
