/*
 * Kid search record, persisted by ORMLite in kid_search_infos and Serializable. index is the
 * generated table key and id is a separate plain column. img_url stores several image URLs joined
 * by "\n", and mImageUrls is an in-memory list split from it on first use. getImgUrl,
 * getKidImageUrls and setImgUrl keep the two in step, while setKidImageUrls changes only the list.
 */
package com.qihoo360.antilostwatch.dao.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName="kid_search_infos")
public class KidSearchInfo implements Serializable {
	/**
	 * 个人信息：我的发布、历史消息、我的关注
	 */
	public static final int KID_TYPE_MY = 1; 
	public static final int KID_TYPE_JOIN = 0; //我参演的
	
	
	/**
	 * 新发布正在审核
	 */
	public static final int KID_STATUS_CHECKING = 0; 
	public static final int KID_STATUS_CHECKED = 1; //审核通过
	public static final int KID_STATUS_FOUNDED = 2; //审核未通过或者已找到
	public static final int KID_STATUS_NO_VIA_CHECKED = 3; 

	/**
	 * splitImageUrls splits on this separator and createImageUrsString joins with it, so changing
	 * it would stop stored rows from splitting correctly.
	 */
	private static final String SEPARATPR="\n";

	private static final long serialVersionUID = 4287968253422520901L;

	/**
	 * generatedId makes index the primary key and fills it on insert; id has no unique constraint,
	 * so the same id may appear in more than one row.
	 */
	@DatabaseField(generatedId = true)
	private int index;
	
	@DatabaseField
	private int id;

	@DatabaseField
	private String qid;//(varchar, optional): 帐号ID ,
	
	@DatabaseField
	private String name;
	
	@DatabaseField
	private int sex;//(1=男, 2=女, other=未知, optional): 性别 ,
	
	@DatabaseField
	private String age;//(optional): 年龄描述 ,
	
	@DatabaseField
	private String img_url;//(varchar, optional): 照片URL，多个URL用\n隔开,
	
	@DatabaseField
	private String summary;//摘要,

	@DatabaseField
	private String issue_time;//(varchar, optional): 发布时间，格式为 Y-m-d H:i:s ,
	
	@DatabaseField
	private String update_time;//(varchar, optional): 更新时间，格式为 Y-m-d H:i:s ,
	
	@DatabaseField
	private String miss_time;//(varchar, optional): 走失时间，格式为 Y-m-d H:i:s ,
	
	@DatabaseField
	private String parent_tel;//(varchar, optional): 提供给家长的手机号码 ,
	
	@DatabaseField
	private String parent_qq;//(varchar, optional): 提供给家长的QQ ,
	
	@DatabaseField
	private String parent_wechat;//(varchar, optional): 提供给家长的微信 
	
	@DatabaseField
	private double lat;//纬度,
	
	@DatabaseField
	private double lng;//(double, required): 经度 ,
	
	@DatabaseField
	private String addr;//(varchar, required): 地址 ,
	
	@DatabaseField
	private int pv;//(int, required): pv ,
	
	@DatabaseField
	private int participant;//(int, required): 参与人数 ,
	
	@DatabaseField
	private int status;//(0=审核中, 1=审核通过, 2=审核未通过或已找到, required): 状态

	/**
	 * Rows saved without calling setKidType are stored as KID_TYPE_JOIN.
	 */
	@DatabaseField
	private int kid_type = KID_TYPE_JOIN;//kid的类型：个人信息中
	
	/**
	 * Not a column. An empty list means the URLs have not been split yet, so the split is retried
	 * on each access while img_url holds no URL.
	 */
	private ArrayList mImageUrls = new ArrayList();

	public String getAddr() {
		return addr;
	}
	public String getAge() {
		return age;
	}
	public int getId() {
		return id;
	}
	/**
	 * Returns the first URL, for example "a" for "a\nb"; when nothing splits out, img_url itself
	 * is returned, and it is then null or empty.
	 */
	public String getImgUrl() {
		if(mImageUrls.size() == 0){
			splitImageUrls();
		}
		if(mImageUrls.size()>0){
      	  return (String)mImageUrls.get(0);
        }
		return img_url;
	}
	public int getIndex() {
		return index;
	}
	public String getIssueTime() {
		return issue_time;
	}
	/**
	 * Returns the live list, not a copy, so a caller that edits it changes this object's URLs.
	 */
	public ArrayList getKidImageUrls(){
		if(mImageUrls.size() == 0){
			splitImageUrls();
		}
		return mImageUrls;
	}
	public int getKidType() {
		return kid_type;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	public String getMissTime() {
		return miss_time;
	}
	public String getName() {
		return name;
	}
	
	public String getParentQQ() {
		return parent_qq;
	}
	public String getParentTel() {
		return parent_tel;
	}
	public String getParentWechat() {
		return parent_wechat;
	}
	public int getParticipant() {
		return participant;
	}
	public int getPv() {
		return pv;
	}
	public String getQid() {
		return qid;
	}
	public int getSex() {
		return sex;
	}
	public int getStatus() {
		return status;
	}
	public String getSummary() {
		return summary;
	}
	public String getUpdateTime() {
		return update_time;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Appends a new URL and rebuilds img_url from the list with "\n" after each entry, so "a\nb"
	 * plus "c" becomes "a\nb\nc\n"; the trailing separator is harmless because split drops
	 * trailing empty strings. A null or empty argument changes nothing, and a URL already listed
	 * is not added again, though img_url is still rebuilt.
	 */
	public void setImgUrl(String imgUrl) {
		if(!TextUtils.isEmpty(imgUrl)){
			if(mImageUrls.size() == 0){
				splitImageUrls();
			}
			if(!mImageUrls.contains(imgUrl)){
				mImageUrls.add(imgUrl);
			}
			img_url=createImageUrsString();
		}
		
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setIssueTime(String issueTime) {
		this.issue_time = issueTime;
	}
	public void setKidImageUrls(ArrayList imageUrls){
		// The identity check matters: if the argument is the list itself, clear would empty it
		// before addAll and every URL would be lost.
		if(imageUrls != mImageUrls){
			mImageUrls.clear();
			mImageUrls.addAll(imageUrls);
		}
	}
	public void setKidType(int kidType) {
		this.kid_type = kidType;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setMissTime(String missTime) {
		this.miss_time = missTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParentQQ(String parentQQ) {
		this.parent_qq = parentQQ;
	}
	public void setParentTel(String parentTel) {
		this.parent_tel = parentTel;
	}
	public void setParentWechat(String parentWechat) {
		this.parent_wechat = parentWechat;
	}
	public void setParticipant(int participant) {
		this.participant = participant;
	}
	public void setPv(int pv) {
		this.pv = pv;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setUpdateTime(String updateTime) {
		this.update_time = updateTime;
	}
	
	/**
	 * Empty parts, such as the middle of "a\n\nb", are skipped; if the split yields no parts at
	 * all, the raw string is kept as one entry. It appends without clearing, so callers run it
	 * only while the list is empty.
	 */
	private void splitImageUrls() {
		if(!TextUtils.isEmpty(img_url)){
			String[] imgUrls=img_url.split(SEPARATPR);
			if(imgUrls == null || imgUrls.length == 0){
				mImageUrls.add(img_url);
			}else{
				for(String imgUrl:imgUrls){
					if(!TextUtils.isEmpty(imgUrl)){
						mImageUrls.add(imgUrl);
					}
					
				}
			}
		}
	}
	
	/**
	 * The cast to ArrayList<String> relies on the list holding only strings.
	 */
	private String createImageUrsString(){
		StringBuffer imgBuff = new StringBuffer();
		for(String imgUrl:(ArrayList<String>)mImageUrls){
			imgBuff.append(imgUrl).append(SEPARATPR);
		}
		return imgBuff.toString();
	}
}
