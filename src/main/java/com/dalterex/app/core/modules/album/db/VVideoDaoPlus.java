/*
 * Runs greenDAO paging queries on the VVideo table, split by makeType into rows with 1, rows with
 * 10, and all others. Each group has a first-page query, a next-page query and a count. First
 * pages sort by createTime descending with a limit; next pages add createTime less than the last
 * shown time. Every list query passes its result through handleVVideoDateExp, which replaces a
 * negative createTime with the current time and saves the row. Counts skip that step, so they read
 * stored rows as they are.
 */
package com.dalterex.app.core.modules.album.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class VVideoDaoPlus extends BaseDao<VVideo> {

    public VVideoDaoPlus() {
        dao = DalterexSDK.daoSession.getVVideoDao();
    }

    public List<VVideo> findTopCount(int pageSize) {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        // Conditions given together to where are combined with AND, so this excludes both makeType
        // 1 and 10.
        return handleVVideoDateExp(qb.where(VVideoDao.Properties.MakeType.notEq(1), VVideoDao.Properties.MakeType.notEq(10))
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    /**
     * Example: a first page of 20 that ends at createTime 5000 is followed by a call with topTime
     * 5000, which returns up to 20 rows created before 5000.
     */
    public List<VVideo> findMoreCount(int pageSize, long topTime) {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return handleVVideoDateExp(qb.where(VVideoDao.Properties.CreateTime.lt(topTime), VVideoDao.Properties.MakeType.notEq(1), VVideoDao.Properties.MakeType.notEq(10))
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    /**
     * Uses the same filter as findTopCount and findMoreCount, so this is the total those pages run
     * through.
     */
    public long findNotWarnVideoCount() {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return qb.where(VVideoDao.Properties.MakeType.notEq(1), VVideoDao.Properties.MakeType.notEq(10)).count();
    }

    public long findAudioCount() {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return qb.where(VVideoDao.Properties.MakeType.eq(10)).count();
    }

    /**
     * Returns a page of makeType 10 rows older than topTime, not a count.
     */
    public List<VVideo> findMoreAudioCount(int pageSize, long topTime) {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return handleVVideoDateExp(qb.where(VVideoDao.Properties.MakeType.eq(10), VVideoDao.Properties.CreateTime.lt(topTime))
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    public List<VVideo> findTopAudio(int pageSize) {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return handleVVideoDateExp(qb.where(VVideoDao.Properties.MakeType.eq(10))
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    public void deleteByLocalPath(String localPath) {
        VVideo vVideo = findByLocalPath(localPath);
        if (vVideo != null) {
            dao.delete(vVideo);
        }
    }

    public VVideo findByLocalPath(String localPath) {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return qb.where(VVideoDao.Properties.LocalUrl.eq(localPath)).limit(1).unique();
    }

    /**
     * Has no limit, so it loads every makeType 1 row at once.
     */
    public List<VVideo> findWarnVideo() {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return handleVVideoDateExp(qb.where(VVideoDao.Properties.MakeType.eq(1))
                .orderDesc(VVideoDao.Properties.CreateTime).list());
    }

    public List<VVideo> findTopWarnVideo(int pageSize) {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return handleVVideoDateExp(qb.where(VVideoDao.Properties.MakeType.eq(1))
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    public List<VVideo> findMoreWarnVideoCount(int pageSize, long topTime) {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return handleVVideoDateExp(qb.where(VVideoDao.Properties.MakeType.eq(1), VVideoDao.Properties.CreateTime.lt(topTime))
                .orderDesc(VVideoDao.Properties.CreateTime).limit(pageSize).list());
    }

    public long findWarnVideoCount() {
        QueryBuilder<VVideo> qb = dao.queryBuilder();
        return qb.where(VVideoDao.Properties.MakeType.eq(1)).count();
    }

    /**
     * Sorting happens before this repair, so a fixed row can sit out of order. For example, [9000,
     * -1] becomes [9000, now] with now greater than 9000. Because the new time is saved, later
     * next-page queries using a lower topTime skip that row. A null or empty list comes back
     * unchanged.
     */
    private List<VVideo> handleVVideoDateExp(List<VVideo> videos) {
        // Read once, so all rows repaired in one call get the same time.
        long time = System.currentTimeMillis();
        if (videos != null && videos.size() > 0) {
            for (VVideo vVideo : videos) {
                if (vVideo.getCreateTime() < 0) {
                    vVideo.setCreateTime(time);
                    // 存储
                    save(vVideo);
                }
            }
        }
        return videos;
    }
}
