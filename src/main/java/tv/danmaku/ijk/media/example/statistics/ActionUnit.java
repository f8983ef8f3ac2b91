/*
 * Holds one locally stored statistics row: a numeric type and its already formatted text.
 * VideoActionUtil writes type 1 for playback base rows and type 2 for action rows.
 */
package tv.danmaku.ijk.media.example.statistics;

public class ActionUnit {

    /**
     * 更多类型可扩展
     * 1.播放信息
     * 2.行为轨迹
     */
    private int type;

    private String unitStr;

    public ActionUnit(int type, String unitStr) {
        this.type = type;
        this.unitStr = unitStr;
    }

    public ActionUnit() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnitStr() {
        return unitStr;
    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr;
    }
}
