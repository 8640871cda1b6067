/*
 * Keeps one KLineInfo header row per category id and line type, with the LineType's value string
 * stored in "_line_type". saveOrUpdate refreshes only the name of the row that getInfo finds, and
 * inserts a new row when none exists. The returned instance carries the row id that KLineDataDao
 * uses as the foreign key for bars.
 */
package com.nortevio.chart.db.activeandroid.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nortevio.chart.db.activeandroid.model.KLineInfo;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;

public class KLineInfoDao {

    public KLineInfo save(CategoryInfo categoryInfo, String categoryId, LineType lineType) {
        if (categoryInfo != null) {
            KLineInfo info = KLineInfo.fromCategoryInfo(categoryInfo);
            // fromCategoryInfo copies only the name, so the lookup fields categoryId and lineType
            // are filled here before the first save.
            info.categoryId = categoryId;
            info.lineType = lineType.value;
            info.save();
            return info;
        }
        return null;
    }

    public KLineInfo update(CategoryInfo categoryInfo, String categoryId, LineType lineType) {
        KLineInfo info = getInfo(categoryId, lineType);
        if (info != null) {
            info.updateData(categoryInfo);
            info.save();
        }
        return info;
    }

    public KLineInfo saveOrUpdate(CategoryInfo categoryInfo, String categoryId, LineType lineType) {
        KLineInfo info = update(categoryInfo, categoryId, lineType);
        if (info == null) {
            info = save(categoryInfo, categoryId, lineType);
        }
        return info;
    }

    public void delete(String categoryId, LineType lineType) {
        // Deletes header rows only; bar rows that point at them are left for
        // KLineDataDao.deleteByFk.
        new Delete().from(KLineInfo.class).where(" _category_id=?", categoryId).and(" _line_type=?", lineType.value).execute();
    }

    public KLineInfo getInfo(String categoryId, LineType lineType) {
        return new Select().from(KLineInfo.class).where(" _category_id=?", categoryId).and(" _line_type=?", lineType.value).executeSingle();
    }
}
