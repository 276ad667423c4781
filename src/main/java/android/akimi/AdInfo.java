package android.akimi;

import java.io.Serializable;

/**
 * Serializable ad description. netType defaults to 111 and point to 0. toString lists only
 * some of the fields.
 */
public class AdInfo implements Serializable {
    public String packageName;
    public String title;//广告名称
    public String link;//广告链接
    public int adId;
    public String memo;//备注
    public String logo;//图片
    public String iconUrl;//广告图标URL
    public int netType = 111;
    public String name;
    public String extra;
    public String caption;
    public String message;
    public Integer point = Integer.valueOf(0);//积分
    
    @Override
    public String toString() {
        return "AdInfo [packageName=" + packageName + ", title=" + title + ", link=" + link + ", memo=" + memo + ", logo=" + logo + "]";
    }
}
