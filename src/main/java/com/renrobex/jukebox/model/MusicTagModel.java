/*
 * Holds four text fields that describe a song tag, with a getter and setter for each and a
 * toString that prints all four; no field is checked or derived, so any of them may be null.
 */
package com.renrobex.jukebox.model;

/**
 * 歌曲类型信息类
 *
 */

public class MusicTagModel {
    private String musicTagDes;// 歌曲类型名称

    private String musicTagId;// 歌曲点播id

    private String musiclableDes;

    private String musicFenLeiDes;

    /**
     * Full constructor; the three-argument form further down takes the same leading arguments in
     * the same order.
     */
    public MusicTagModel(String musicTagDes, String musicTagId, String musiclableDes,
                         String musicFenLeiDes) {
        this.musicTagDes = musicTagDes;
        this.musicTagId = musicTagId;
        this.musiclableDes = musiclableDes;
        this.musicFenLeiDes = musicFenLeiDes;
    }

    public String getMusicFenLeiDes() {
        return musicFenLeiDes;
    }

    public void setMusicFenLeiDes(String musicFenLeiDes) {
        this.musicFenLeiDes = musicFenLeiDes;
    }

    public String getMusiclableDes() {
        return musiclableDes;
    }

    public void setMusiclableDes(String musiclableDes) {
        this.musiclableDes = musiclableDes;
    }

    /**
     * Leaves musicFenLeiDes unset, so getMusicFenLeiDes returns null and toString prints "null"
     * for it until its setter is called.
     */
    public MusicTagModel(String musicTagDes, String musicTagId, String musiclableDes) {
        this.musicTagDes = musicTagDes;
        this.musicTagId = musicTagId;
        this.musiclableDes = musiclableDes;
    }

    @Override
    public String toString() {
        return "MusicTagModel [musicTagDes=" + musicTagDes + ", musicTagId=" + musicTagId
                + ", musiclableDes=" + musiclableDes + ", musicFenLeiDes=" + musicFenLeiDes + "]";
    }

    public String getMusicTagDes() {
        return musicTagDes;
    }

    public void setMusicTagDes(String musicTagDes) {
        this.musicTagDes = musicTagDes;
    }

    public String getMusicTagId() {
        return musicTagId;
    }

    public void setMusicTagId(String musicTagId) {
        this.musicTagId = musicTagId;
    }

}
