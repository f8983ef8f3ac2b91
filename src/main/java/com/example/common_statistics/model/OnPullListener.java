/*
 * Callback that receives one batch of pulled beans and whether more rows remain.
 */
package com.example.common_statistics.model;

import com.example.common_statistics.bean.StatisticsBean;

import java.util.List;

public interface OnPullListener
{
    public void onSuccess(List<StatisticsBean> list, boolean hasMore);
}
