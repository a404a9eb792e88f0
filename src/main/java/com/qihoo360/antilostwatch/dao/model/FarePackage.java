/*
 * Fare package record that is both an ORMLite row of fare_package and a Parcelable for passing
 * between Android components. id is a primary key the caller sets, not a generated one, and prices
 * are floats. mIsCheckCharge is neither a column nor written to the parcel, so a copy rebuilt from
 * a Parcel always starts with it false.
 */
package com.qihoo360.antilostwatch.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 资费包bean
 *
 */
@DatabaseTable(tableName="fare_package")
public class FarePackage implements Parcelable{
	@DatabaseField(id=true)
	private int id;
	@DatabaseField
	private String package_name;
	@DatabaseField
	private float package_money;
	@DatabaseField
	private float pkg_original_price;
	@DatabaseField
	private float pkg_discount;
	@DatabaseField
	private int pkg_duration;
	@DatabaseField
	private String package_detail;
	
	private boolean mIsCheckCharge = false;
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances; createFromParcel
	 * delegates to the Parcel constructor, and newArray sizes typed arrays.
	 */
	public static final Parcelable.Creator<FarePackage> CREATOR = new Parcelable.Creator<FarePackage>() {  
	        //实现从source中创建出类的实例的功能  
	        @Override  
	        public FarePackage createFromParcel(Parcel source) {  
	        	FarePackage farePackage = new FarePackage(source);  
	            return farePackage;  
	        }  
	  
	        //创建一个类型为T，长度为size的数组，仅一句话即可（创建类型为T的数组）  
	        @Override  
	        public FarePackage[] newArray(int size) {  
	            return new FarePackage[size];  
	        }  
	    };
	   
	    /** 
	     * 读出来的顺序一定要和写进去的顺序一致 
	     */  
	    public FarePackage(Parcel in) {  
	    	// Reads in the exact order writeToParcel writes: id, name, money, discount, original
	    	// price, duration, detail. Discount comes before original price, unlike the field
	    	// declarations, so both methods must change together or values land in the wrong
	    	// fields.
	    	this.id = in.readInt();
	    	this.package_name = in.readString();
	    	this.package_money = in.readFloat();
	    	this.pkg_discount = in.readFloat();
	    	this.pkg_original_price = in.readFloat();
	    	this.pkg_duration = in.readInt();
	    	this.package_detail = in.readString();
	    }
	
	/**
	 * ORMLite needs a no-argument constructor to build rows from query results.
	 */
	public FarePackage(){}
	
	public int getId() {
		return id;
	}
	public String getPackageDetail() {
		return package_detail;
	}
	public float getPackageMoney() {
		return package_money;
	}
	public String getPackageName() {
		return package_name;
	}
	
	public float getPkgOriginalPrice() {
		return pkg_original_price;
	}
	public float getPkgDiscount() {
		return pkg_discount;
	}
	public int getPkgDuration() {
		return pkg_duration;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setPackageDetail(String packageDetail) {
		this.package_detail = packageDetail;
	}
	public void setPackageMoney(float packageMoney) {
		this.package_money = packageMoney;
	}
	public void setPackageName(String packageName) {
		this.package_name = packageName;
	}
	public void setPkgDiscount(float pkgDiscount) {
		this.pkg_discount = pkgDiscount;
	}
	public void setPkgDuration(int pkgDuration) {
		this.pkg_duration = pkgDuration;
	}
	public void setPkgOriginalPrice(float pkgOriginalPrice) {
		this.pkg_original_price = pkgOriginalPrice;
	}
	
	public boolean isCheckCharge() {
		return mIsCheckCharge;
	}
	public void setCheckCharge(boolean isCheckCharge){
		mIsCheckCharge=isCheckCharge;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any new field has to be added both here and in the Parcel constructor, at the same
		// position.
		dest.writeInt(this.id);
		dest.writeString(this.package_name);
		dest.writeFloat(this.package_money);
		dest.writeFloat(this.pkg_discount);
		dest.writeFloat(this.pkg_original_price);
		dest.writeInt(this.pkg_duration);
		dest.writeString(this.package_detail);
	}
	
}
