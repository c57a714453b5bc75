/*
 * Registers one log adapter whose filter can be switched on or off later. The first addLogAdapter
 * call creates the filter and the adapter. Later calls only change the filter's flag and ignore
 * their context and path arguments.
 */
package com.syvitia.wrapper.sdk;

import android.content.Context;

import com.syvitia.util.LogUtils;
import com.syvitia.util.log.adapter.IGGLogbackAdapter;
import com.syvitia.util.log.bean.IGGLogEntity;
import com.syvitia.util.log.filter.IGGLogFilter;

import org.jetbrains.annotations.NotNull;

public class LogHelper {
    private static LowLogFilter lowLogFilter;

    public static void addLogAdapter(Context context, String LogPath, boolean enable) {
        if (lowLogFilter == null) {
            lowLogFilter = new LowLogFilter();
            lowLogFilter.setValid(enable);
            LogUtils.addLogAdapter(new IGGLogbackAdapter(context, LogPath, lowLogFilter));
        } else {
            lowLogFilter.setValid(enable);
        }
    }

    private static class LowLogFilter implements IGGLogFilter {
        private boolean isValid;

        @Override
        public boolean onValid(@NotNull IGGLogEntity logEntity) {
           // Passes or drops every entry alike, without looking at its content.
           return isValid;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }
    }
}
