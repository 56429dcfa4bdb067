package com.renrobex.jukebox.model;

/**
 * 二级菜单类型
 *
 */

public enum MenuType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() and
     * values() positions.
     */
    DOWN,// 下载
    SEARCH,// 搜索
    TINGGE,// 听歌
    DIANGE,// 点歌
    DIANTAI,// 电台
    SETUP,// 设置
    APPS;// 应用
}
