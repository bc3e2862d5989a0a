/*
 * Wraps a list of CityBean entries; getList returns the field as it is, so callers must handle
 * null.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.CityBean;

import java.util.List;

/**
 * 省或市列表返回数据，list 可能为空
 */

public class CityResp extends BaseBean {
    private List<CityBean> list;

    public List<CityBean> getList() {
        return list;
    }
}
