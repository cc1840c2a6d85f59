/*
 * Runs greenDAO queries on the VImage table through the DAO taken from the shared session. Paging
 * is by createTime, newest first. findTopCount returns the first page, and findMoreCount takes the
 * createTime of the last row shown to fetch older rows. Rows with makeType 1 have their own list
 * and count queries.
 */
package com.dalterex.app.core.modules.album.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class VImageDaoPlus extends BaseDao<VImage> {

    public VImageDaoPlus() {
        dao = DalterexSDK.daoSession.getVImageDao();
    }

    public List<VImage> findTopCount(int pageSize) {
        QueryBuilder<VImage> qb = dao.queryBuilder();
        return qb.orderDesc(VImageDao.Properties.CreateTime).limit(pageSize).list();
    }

    /**
     * The strict less-than skips any other rows that share the boundary createTime. For example,
     * if the page ends at 5000, a second row stamped 5000 is never returned.
     */
    public List<VImage> findMoreCount(int pageSize, long topTime) {
        QueryBuilder<VImage> qb = dao.queryBuilder();;
        return qb.where(VImageDao.Properties.CreateTime.lt(topTime))
                .orderDesc(VImageDao.Properties.CreateTime).limit(pageSize).list();
    }

    public void deleteByLocalPath(String localPath) {
        VImage vImage = findByLocalPath(localPath);
        if (vImage != null) {
            dao.delete(vImage);
        }
    }

    public VImage findByLocalPath(String localPath) {
        QueryBuilder<VImage> qb = dao.queryBuilder();
        // Returns null when no row matches the path, and deleteByLocalPath then does nothing.
        return qb.where(VImageDao.Properties.LocalUrl.eq(localPath)).limit(1).unique();
    }

    public List<VImage> findWarnImage() {
        QueryBuilder<VImage> qb = dao.queryBuilder();
        return qb.where(VImageDao.Properties.MakeType.eq(1)).orderDesc(VImageDao.Properties.CreateTime).list();
    }

    public long findWarnImageCount() {
        QueryBuilder<VImage> qb = dao.queryBuilder();
        return qb.where(VImageDao.Properties.MakeType.eq(1)).count();
    }
}
