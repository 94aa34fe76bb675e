package mobi.selrelin.mediaplayer.mode;

import androidx.annotation.Keep;

import java.io.Serializable;

/*** 用于告诉第三方 允许被外部类使用，不混淆*/
@Keep
public class ReadMediaPlayData implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1L;
    /***需要播放的音频类型 */
    private String id;
    /***从几秒开始播放 */
    private int startTime;
    /***需要播放的链接地址 */
    private String urL;

    public ReadMediaPlayData() {
    }

    public ReadMediaPlayData(String id, String urL) {
        this.id = id;
        this.urL = urL;
    }

    public String getId() {
        return id;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getUrL() {
        return urL;
    }

    /***
     * 设置需要播放的音频类型
     * @param id 音频类型
     */
    public void setId(String id) {
        this.id = id;
    }

    /***
     * 设置
     * @param startTime 从几秒开始播放
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /***
     * 设置
     * @param urL 需要播放的链接地址
     */
    public void setUrL(String urL) {
        this.urL = urL;
    }

    /***
     * 判断音频类型和链接地址是否都一致
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReadMediaPlayData)) return false;

        ReadMediaPlayData that = (ReadMediaPlayData) o;

        // Equality uses only id and urL: two objects that differ only in startTime are equal. A
        // field left null (no-argument constructor) equals only null.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return urL != null ? urL.equals(that.urL) : that.urL == null;
    }

    /***
     * 由音频类型和链接地址计算hashCode
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects get equal hash codes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (urL != null ? urL.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReadMediaPlayData{" +
                "id='" + id + '\'' +
                ", startTime=" + startTime +
                ", urL='" + urL + '\'' +
                '}';
    }
}
