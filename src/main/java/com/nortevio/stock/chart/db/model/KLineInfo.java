/*
 * Stores an instrument's descriptive fields as an ActiveAndroid row and converts them to and from
 * CategoryInfo. Bar rows in the HS, HK and US tables point back here through their _info column.
 * Each of the three getters selects those rows for one fq type, oldest trade date first. The line
 * type is persisted as the string value of LineType and turned back with LineType.fromValue.
 */
package com.nortevio.stock.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.LineType;

import java.util.List;

@Table(name = "tab_kline_info")
public class KLineInfo extends Model {
    /**
     * Holds CategoryInfo.id; the getters match on the Model row id from getId(), not on this
     * field.
     */
    @Column(name = "_info_id")
    public String id;

    @Column(name = "_category_id")
    public String categoryId;

    @Column(name = "_name")
    public String name;

    @Column(name = "_nickname")
    public String nickName;

    @Column(name = "_pre_close")
    public float preClose;

    @Column(name = "_type")
    public int type;

    @Column(name = "_ei")
    public int ei;

    @Column(name = "_line_type")
    public String lineType;

    /**
     * Filters on both this row and fqType, so bars of other fq types stored for the same info are
     * left out; ascending _trade_date puts the earliest bar first.
     */
    public List<HSKLineData> getHSDatas(int fqType) {
        return new Select().from(HSKLineData.class).
                where("_info=?", getId()).
                and("_fq_type=?", fqType).
                orderBy("_trade_date asc").
                execute();
    }

    public List<HKKLineData> getHKDatas(int fqType) {
        return new Select().from(HKKLineData.class).
                where("_info=?", getId()).
                and("_fq_type=?", fqType).
                orderBy("_trade_date asc").
                execute();
    }

    public List<USKLineData> getUSDatas(int fqType) {
        return new Select().from(USKLineData.class).
                where("_info=?", getId()).
                and("_fq_type=?", fqType).
                orderBy("_trade_date asc").
                execute();
    }

    /**
     * Copies id, both names, preClose, type, ei and the line type's string value, and returns null
     * for null input.
     */
    public static KLineInfo fromCategoryInfo(CategoryInfo categoryInfo) {
        KLineInfo kLineInfo = null;
        if (categoryInfo != null) {
            kLineInfo = new KLineInfo();
            kLineInfo.id = categoryInfo.id;
            kLineInfo.name = categoryInfo.name;
            kLineInfo.nickName = categoryInfo.nickname;
            kLineInfo.preClose = categoryInfo.preClose;
            kLineInfo.type = categoryInfo.type;
            kLineInfo.ei = categoryInfo.ei;
            kLineInfo.lineType = categoryInfo.lineType.value;
        }
        return kLineInfo;
    }

    public CategoryInfo toCategoryInfo() {
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.id = id;
        categoryInfo.name = name;
        categoryInfo.nickname = nickName;
        categoryInfo.preClose = preClose;
        categoryInfo.type = type;
        categoryInfo.ei = ei;
        categoryInfo.lineType = LineType.fromValue(lineType);
        return categoryInfo;
    }

    /**
     * A null argument is replaced by a new CategoryInfo, so every field takes that object's
     * defaults instead of keeping its old value.
     */
    public void updateData(CategoryInfo categoryInfo) {
        if (categoryInfo == null) {
            categoryInfo = new CategoryInfo();
        }
        id = categoryInfo.id;
        nickName = categoryInfo.nickname;
        name = categoryInfo.name;
        preClose = categoryInfo.preClose;
        type = categoryInfo.type;
        ei = categoryInfo.ei;
        lineType = categoryInfo.lineType.value;
    }
}
