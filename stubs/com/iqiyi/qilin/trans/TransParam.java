/*
 * Stand-in for the parameters of iQiyi's attribution SDK (TransParam and its LogLevel).
 */
package com.iqiyi.qilin.trans;

public class TransParam {
    public enum LogLevel {
        LOG_DEBUG
    }
}
