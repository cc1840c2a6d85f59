package com.dalterex.app.core.fw.db;

import org.greenrobot.greendao.AbstractDao;

/** Wraps one greenDAO DAO; subclasses set dao and add their queries. */
public class BaseDao<T> {

    public AbstractDao<T, Long> dao;

    public void save(T entity) {
        dao.save(entity);
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void delete(Long key) {
        dao.deleteByKey(key);
    }
}
