/*
 * Carries order data (order type, prescription code, freight, total money, a cache key, a product
 * list, one coupon and a coupon list) as plain strings, ints and lists, and moves it between
 * Android components as a Parcelable. Each class flattens its fields into a Parcel in a fixed
 * order in writeToParcel and rebuilds itself through a protected Parcel constructor that must read
 * them back in that same order, reached through its static CREATOR. The outer bean writes the two
 * lists with writeList and the single coupon with writeParcelable, so writing or reading it calls
 * into the nested beans' own parcel code. Money values stay as strings and nothing here parses or
 * sums them.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InitOrderBean implements Parcelable{

    private String ordersType;
    private String prescriptionCode;
    private String freight;
    private String totalOrderMoney;
    private String cacheKey;
    /**
     * Written with writeList, so each element goes through ProductListBean.writeToParcel; after
     * unparceling this is a new ArrayList built by the Parcel constructor, not the instance that
     * was written.
     */
    private List<ProductListBean> productList;
    /**
     * Written with writeParcelable, which also records the class, so readParcelable can find
     * CouponValidBean's CREATOR on the way back.
     */
    private CouponValidBean couponValid;
    /**
     * Parcelled the same way as productList, with each element handled by CouponListBean's own
     * parcel code.
     */
    private List<CouponListBean> couponList;

    public String getOrdersType() {
        return ordersType;
    }

    public void setOrdersType(String ordersType) {
        this.ordersType = ordersType;
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }

    public void setPrescriptionCode(String prescriptionCode) {
        this.prescriptionCode = prescriptionCode;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getTotalOrderMoney() {
        return totalOrderMoney;
    }

    public void setTotalOrderMoney(String totalOrderMoney) {
        this.totalOrderMoney = totalOrderMoney;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list are
     * visible through getProductList.
     */
    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public CouponValidBean getCouponValid() {
        return couponValid;
    }

    public void setCouponValid(CouponValidBean couponValid) {
        this.couponValid = couponValid;
    }

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.freight);
        dest.writeString(this.totalOrderMoney);
        dest.writeString(this.cacheKey);
        dest.writeList(this.productList);
        // flags are passed on so the nested coupon gets the same write flags as this object.
        dest.writeParcelable(this.couponValid, flags);
        dest.writeList(this.couponList);
        dest.writeString(this.ordersType);
        dest.writeString(this.prescriptionCode);
    }

    public InitOrderBean() {
    }

    /**
     * Mirrors writeToParcel step by step; each readString or readList consumes the next value, so
     * one read out of order misassigns everything after it.
     */
    protected InitOrderBean(Parcel in) {
        this.freight = in.readString();
        this.totalOrderMoney = in.readString();
        this.cacheKey = in.readString();
        // readList appends into an existing list rather than returning one, so the list is created
        // first; this also means productList is never null after unparceling.
        this.productList = new ArrayList<>();
        // The class loader lets the Parcel locate ProductListBean's CREATOR for each element it
        // reads.
        in.readList(this.productList, ProductListBean.class.getClassLoader());
        // Uses CouponValidBean's class loader so readParcelable can resolve the class name written
        // alongside the object.
        this.couponValid = in.readParcelable(CouponValidBean.class.getClassLoader());
        // Created before reading for the same reason as productList, so couponList is also
        // non-null after unparceling.
        this.couponList = new ArrayList<>();
        in.readList(this.couponList, CouponListBean.class.getClassLoader());
        // These two strings come last because writeToParcel writes them after the lists.
        this.ordersType = in.readString();
        this.prescriptionCode = in.readString();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when rebuilding an
     * InitOrderBean from a Parcel, including when it is nested in an Intent or Bundle.
     */
    public static final Parcelable.Creator<InitOrderBean> CREATOR = new Parcelable.Creator<InitOrderBean>() {
        @Override
        public InitOrderBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which is the only path that reads the
            // fields back.
            return new InitOrderBean(source);
        }

        @Override
        public InitOrderBean[] newArray(int size) {
            // Lets the Parcel machinery allocate a typed array when it reads an array of these
            // beans.
            return new InitOrderBean[size];
        }
    };

    /**
     * One product entry with three image strings, prescription data, a quantity, a price, packing
     * and a name, parcelled on its own so it can sit in InitOrderBean's productList.
     */
    public static class ProductListBean implements Parcelable {

        private String img100;
        private String img180;
        private String img320;
        /**
         * The int fields default to 0 when a bean is built with the no-argument constructor and
         * never set.
         */
        private int prescriptionType;
        private int amount;
        private String ourPrice;
        private String packing;
        private int prescriptionId;
        /**
         * Starts as an empty string so a bean built with the no-argument constructor never returns
         * null from getUnit unless setUnit(null) is called.
         */
        private String unit = "";
        private int productId;
        private String productName;

        public ProductListBean() {
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getImg100() {
            return img100;
        }

        public void setImg100(String img100) {
            this.img100 = img100;
        }

        public String getImg180() {
            return img180;
        }

        public void setImg180(String img180) {
            this.img180 = img180;
        }

        public String getImg320() {
            return img320;
        }

        public void setImg320(String img320) {
            this.img320 = img320;
        }

        public int getPrescriptionType() {
            return prescriptionType;
        }

        public void setPrescriptionType(int prescriptionType) {
            this.prescriptionType = prescriptionType;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getOurPrice() {
            return ourPrice;
        }

        public void setOurPrice(String ourPrice) {
            this.ourPrice = ourPrice;
        }

        public String getPacking() {
            return packing;
        }

        public void setPacking(String packing) {
            this.packing = packing;
        }

        public int getPrescriptionId() {
            return prescriptionId;
        }

        public void setPrescriptionId(int prescriptionId) {
            this.prescriptionId = prescriptionId;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.img100);
            dest.writeString(this.img180);
            dest.writeString(this.img320);
            dest.writeInt(this.prescriptionType);
            dest.writeInt(this.amount);
            dest.writeString(this.ourPrice);
            dest.writeString(this.packing);
            dest.writeInt(this.prescriptionId);
            dest.writeInt(this.productId);
            dest.writeString(this.productName);
            dest.writeString(this.unit);
        }

        /**
         * The unit field's initializer runs before this body, so the empty default is overwritten
         * by whatever value was written, null included.
         */
        protected ProductListBean(Parcel in) {
            this.img100 = in.readString();
            this.img180 = in.readString();
            this.img320 = in.readString();
            this.prescriptionType = in.readInt();
            this.amount = in.readInt();
            this.ourPrice = in.readString();
            this.packing = in.readString();
            this.prescriptionId = in.readInt();
            this.productId = in.readInt();
            this.productName = in.readString();
            // unit is read last because it is written last.
            this.unit = in.readString();
        }

        public static final Parcelable.Creator<ProductListBean> CREATOR = new Parcelable.Creator<ProductListBean>() {
            @Override
            public ProductListBean createFromParcel(Parcel source) {
                return new ProductListBean(source);
            }

            @Override
            public ProductListBean[] newArray(int size) {
                return new ProductListBean[size];
            }
        };
    }


    /**
     * A single coupon made of seventeen string fields, used as InitOrderBean's couponValid and
     * parcelled with every field written and read in declaration order.
     */
    public static class CouponValidBean implements Parcelable{

        private String actSn;
        private String applicationCode;
        private String applicationCodeView;
        private String bizLine;
        private String bizLineScope;
        private String couponDesc;
        private String couponEndTime;
        private String couponMoneyMax;
        private String couponMoneyMin;
        private String couponName;
        private String couponSn;
        private String couponStartTime;
        private String couponStatus;
        private String couponType;
        private String couponValue;
        private String drawTime;
        private String useTime;

        public String getActSn() {
            return actSn;
        }

        public void setActSn(String actSn) {
            this.actSn = actSn;
        }

        public String getApplicationCode() {
            return applicationCode;
        }

        public void setApplicationCode(String applicationCode) {
            this.applicationCode = applicationCode;
        }

        public String getApplicationCodeView() {
            return applicationCodeView;
        }

        public void setApplicationCodeView(String applicationCodeView) {
            this.applicationCodeView = applicationCodeView;
        }

        public String getBizLine() {
            return bizLine;
        }

        public void setBizLine(String bizLine) {
            this.bizLine = bizLine;
        }

        public String getBizLineScope() {
            return bizLineScope;
        }

        public void setBizLineScope(String bizLineScope) {
            this.bizLineScope = bizLineScope;
        }

        public String getCouponDesc() {
            return couponDesc;
        }

        public void setCouponDesc(String couponDesc) {
            this.couponDesc = couponDesc;
        }

        public String getCouponEndTime() {
            return couponEndTime;
        }

        public void setCouponEndTime(String couponEndTime) {
            this.couponEndTime = couponEndTime;
        }

        public String getCouponMoneyMax() {
            return couponMoneyMax;
        }

        public void setCouponMoneyMax(String couponMoneyMax) {
            this.couponMoneyMax = couponMoneyMax;
        }

        public String getCouponMoneyMin() {
            return couponMoneyMin;
        }

        public void setCouponMoneyMin(String couponMoneyMin) {
            this.couponMoneyMin = couponMoneyMin;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getCouponSn() {
            return couponSn;
        }

        public void setCouponSn(String couponSn) {
            this.couponSn = couponSn;
        }

        public String getCouponStartTime() {
            return couponStartTime;
        }

        public void setCouponStartTime(String couponStartTime) {
            this.couponStartTime = couponStartTime;
        }

        public String getCouponStatus() {
            return couponStatus;
        }

        public void setCouponStatus(String couponStatus) {
            this.couponStatus = couponStatus;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getCouponValue() {
            return couponValue;
        }

        public void setCouponValue(String couponValue) {
            this.couponValue = couponValue;
        }

        public String getDrawTime() {
            return drawTime;
        }

        public void setDrawTime(String drawTime) {
            this.drawTime = drawTime;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these seventeen strings in the same order; adding a
            // field means adding it at the same position in both methods.
            dest.writeString(this.actSn);
            dest.writeString(this.applicationCode);
            dest.writeString(this.applicationCodeView);
            dest.writeString(this.bizLine);
            dest.writeString(this.bizLineScope);
            dest.writeString(this.couponDesc);
            dest.writeString(this.couponEndTime);
            dest.writeString(this.couponMoneyMax);
            dest.writeString(this.couponMoneyMin);
            dest.writeString(this.couponName);
            dest.writeString(this.couponSn);
            dest.writeString(this.couponStartTime);
            dest.writeString(this.couponStatus);
            dest.writeString(this.couponType);
            dest.writeString(this.couponValue);
            dest.writeString(this.drawTime);
            dest.writeString(this.useTime);
        }

        public CouponValidBean() {
        }

        /**
         * Reads the strings back in the order writeToParcel wrote them, starting with actSn and
         * ending with useTime.
         */
        protected CouponValidBean(Parcel in) {
            this.actSn = in.readString();
            this.applicationCode = in.readString();
            this.applicationCodeView = in.readString();
            this.bizLine = in.readString();
            this.bizLineScope = in.readString();
            this.couponDesc = in.readString();
            this.couponEndTime = in.readString();
            this.couponMoneyMax = in.readString();
            this.couponMoneyMin = in.readString();
            this.couponName = in.readString();
            this.couponSn = in.readString();
            this.couponStartTime = in.readString();
            this.couponStatus = in.readString();
            this.couponType = in.readString();
            this.couponValue = in.readString();
            this.drawTime = in.readString();
            this.useTime = in.readString();
        }

        /**
         * Found by readParcelable in InitOrderBean through the class name written by
         * writeParcelable.
         */
        public static final Parcelable.Creator<CouponValidBean> CREATOR = new Parcelable.Creator<CouponValidBean>() {
            @Override
            public CouponValidBean createFromParcel(Parcel source) {
                return new CouponValidBean(source);
            }

            @Override
            public CouponValidBean[] newArray(int size) {
                return new CouponValidBean[size];
            }
        };
    }


    /**
     * A coupon entry holding the same seventeen fields as CouponValidBean plus deductionMoney and
     * couponValueMax; its parcel order differs, starting with couponMoneyMax, drawTime and
     * useTime, so a Parcel written by one of the two classes cannot be read by the other.
     */
    public static class CouponListBean implements Parcelable{

        private String couponMoneyMax;
        private String drawTime;
        private String useTime;
        private String actSn;
        private String applicationCode;
        private String applicationCodeView;
        private String bizLine;
        private String bizLineScope;
        private String couponDesc;
        private String couponEndTime;
        private String couponMoneyMin;
        private String couponName;
        private String couponSn;
        private String couponStartTime;
        private String couponStatus;
        private String couponType;
        private String couponValue;
        private String deductionMoney;
        private String couponValueMax;

        public String getCouponMoneyMax() {
            return couponMoneyMax;
        }

        public void setCouponMoneyMax(String couponMoneyMax) {
            this.couponMoneyMax = couponMoneyMax;
        }

        public String getDrawTime() {
            return drawTime;
        }

        public void setDrawTime(String drawTime) {
            this.drawTime = drawTime;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getActSn() {
            return actSn;
        }

        public void setActSn(String actSn) {
            this.actSn = actSn;
        }

        public String getApplicationCode() {
            return applicationCode;
        }

        public void setApplicationCode(String applicationCode) {
            this.applicationCode = applicationCode;
        }

        public String getApplicationCodeView() {
            return applicationCodeView;
        }

        public void setApplicationCodeView(String applicationCodeView) {
            this.applicationCodeView = applicationCodeView;
        }

        public String getBizLine() {
            return bizLine;
        }

        public void setBizLine(String bizLine) {
            this.bizLine = bizLine;
        }

        public String getBizLineScope() {
            return bizLineScope;
        }

        public void setBizLineScope(String bizLineScope) {
            this.bizLineScope = bizLineScope;
        }

        public String getCouponDesc() {
            return couponDesc;
        }

        public void setCouponDesc(String couponDesc) {
            this.couponDesc = couponDesc;
        }

        public String getCouponEndTime() {
            return couponEndTime;
        }

        public void setCouponEndTime(String couponEndTime) {
            this.couponEndTime = couponEndTime;
        }

        public String getCouponMoneyMin() {
            return couponMoneyMin;
        }

        public void setCouponMoneyMin(String couponMoneyMin) {
            this.couponMoneyMin = couponMoneyMin;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getCouponSn() {
            return couponSn;
        }

        public void setCouponSn(String couponSn) {
            this.couponSn = couponSn;
        }

        public String getCouponStartTime() {
            return couponStartTime;
        }

        public void setCouponStartTime(String couponStartTime) {
            this.couponStartTime = couponStartTime;
        }

        public String getCouponStatus() {
            return couponStatus;
        }

        public void setCouponStatus(String couponStatus) {
            this.couponStatus = couponStatus;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getCouponValue() {
            return couponValue;
        }

        public void setCouponValue(String couponValue) {
            this.couponValue = couponValue;
        }

        public String getDeductionMoney() {
            return deductionMoney;
        }

        public void setDeductionMoney(String deductionMoney) {
            this.deductionMoney = deductionMoney;
        }

        public String getCouponValueMax() {
            return couponValueMax;
        }

        public void setCouponValueMax(String couponValueMax) {
            this.couponValueMax = couponValueMax;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.couponMoneyMax);
            dest.writeString(this.drawTime);
            dest.writeString(this.useTime);
            dest.writeString(this.actSn);
            dest.writeString(this.applicationCode);
            dest.writeString(this.applicationCodeView);
            dest.writeString(this.bizLine);
            dest.writeString(this.bizLineScope);
            dest.writeString(this.couponDesc);
            dest.writeString(this.couponEndTime);
            dest.writeString(this.couponMoneyMin);
            dest.writeString(this.couponName);
            dest.writeString(this.couponSn);
            dest.writeString(this.couponStartTime);
            dest.writeString(this.couponStatus);
            dest.writeString(this.couponType);
            dest.writeString(this.couponValue);
            dest.writeString(this.deductionMoney);
            dest.writeString(this.couponValueMax);
        }

        public CouponListBean() {
        }

        /**
         * Each readString consumes the next written value, so this order must track writeToParcel
         * exactly.
         */
        protected CouponListBean(Parcel in) {
            this.couponMoneyMax = in.readString();
            this.drawTime = in.readString();
            this.useTime = in.readString();
            this.actSn = in.readString();
            this.applicationCode = in.readString();
            this.applicationCodeView = in.readString();
            this.bizLine = in.readString();
            this.bizLineScope = in.readString();
            this.couponDesc = in.readString();
            this.couponEndTime = in.readString();
            this.couponMoneyMin = in.readString();
            this.couponName = in.readString();
            this.couponSn = in.readString();
            this.couponStartTime = in.readString();
            this.couponStatus = in.readString();
            this.couponType = in.readString();
            this.couponValue = in.readString();
            this.deductionMoney = in.readString();
            this.couponValueMax = in.readString();
        }

        /**
         * Creator is usable without the Parcelable prefix because this class implements Parcelable
         * and so inherits that nested interface.
         */
        public static final Creator<CouponListBean> CREATOR = new Creator<CouponListBean>() {
            @Override
            public CouponListBean createFromParcel(Parcel source) {
                // Delegates to the protected constructor, which is what readList in InitOrderBean
                // ends up calling for each coupon element.
                return new CouponListBean(source);
            }

            @Override
            public CouponListBean[] newArray(int size) {
                return new CouponListBean[size];
            }
        };
    }
}
