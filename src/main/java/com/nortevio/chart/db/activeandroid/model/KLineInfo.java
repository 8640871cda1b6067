/*
 * Maps a series header row in "tab_kline_info", identified by category id and line type, and
 * converts its name to and from CategoryInfo; getDatas loads the bars that reference this row.
 */
package com.nortevio.chart.db.activeandroid.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.nortevio.chart.model.CategoryInfo;

import java.util.List;

@Table(name = "tab_kline_info")
public class KLineInfo extends Model {

    @Column(name = "_category_id")
    public String categoryId;

    @Column(name = "_line_type")
    public String lineType;

    @Column(name = "_name")
    public String name;

    public KLineInfo() {
        super();
    }

    public List<KLineData> getDatas() {
        // Relies on getId(), so the info must be saved first; bars come back with the oldest trade
        // date first.
        return new Select().from(KLineData.class).where("_info=?", getId()).orderBy("_trade_date asc").execute();
    }

    public static KLineInfo fromCategoryInfo(CategoryInfo categoryInfo) {
        if (categoryInfo != null) {
            KLineInfo info = new KLineInfo();
            info.name = categoryInfo.name;
            return info;
        }
        return null;
    }

    public CategoryInfo toCategoryInfo() {
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.name = this.name;
        return categoryInfo;
    }

    public void updateData(CategoryInfo categoryInfo) {
        if (categoryInfo == null) {
            // A null argument is replaced by a new CategoryInfo, so name takes that object's
            // default value instead of staying unchanged.
            categoryInfo = new CategoryInfo();
        }
        this.name = categoryInfo.name;
    }

}
