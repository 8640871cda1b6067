/*
 * Keeps KLineInfo rows keyed by category id and line type value: findByCategory locates one, and
 * save, update and saveOrUpdate write it.
 */
package com.nortevio.stock.chart.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.LineType;

public class KLineInfoDao2 {

    public KLineInfoDao2() {
    }

    /**
     * Returns null without writing when categoryInfo is null; otherwise inserts a new row stamped
     * with the category id and line type value.
     */
    public KLineInfo save(CategoryInfo categoryInfo, String categoryId, LineType lineType) {
        if (categoryInfo != null) {
            KLineInfo info = KLineInfo.fromCategoryInfo(categoryInfo);
            info.categoryId = categoryId;
            info.lineType = lineType.value;
            info.save();
            return info;
        } else {
            return null;
        }
    }

    /**
     * Returns null and writes nothing when no row exists for the key.
     */
    public KLineInfo update(CategoryInfo categoryInfo, String categoryId, LineType lineType) {
        KLineInfo info = findByCategory(categoryId, lineType);
        if (info != null) {
            info.updateData(categoryInfo);
            info.save();
        }
        return info;
    }

    /**
     * Updates the row found for the key or, when none exists, inserts one; with a null
     * categoryInfo and no row, the result is null.
     */
    public KLineInfo saveOrUpdate(CategoryInfo categoryInfo, String categoryId, LineType lineType) {
        KLineInfo info = update(categoryInfo, categoryId, lineType);
        if (info == null) {
            info = save(categoryInfo, categoryId, lineType);
        }
        return info;
    }

    public void delete(String categoryId, LineType lineType) {
        new Delete().from(KLineInfo.class)
                .where(" _category_id=?", categoryId)
                .and(" _line_type=?", lineType.value).execute();
    }

    /**
     * Returns the first row for the category id and line type value, or null when none exists.
     */
    public KLineInfo findByCategory(String categoryId, LineType lineType) {
        return new Select().from(KLineInfo.class)
                .where(" _category_id=?", categoryId)
                .and(" _line_type=?", lineType.value).executeSingle();
    }

    public void deleteAll() {
        new Delete().from(KLineInfo.class).execute();
    }
}
