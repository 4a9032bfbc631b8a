/*
 * Parses one page of media results for a tag from a JSON object: each entry of "pics" becomes a
 * Media item with thumbnail, media URL, video URL, video flag and id, appended to mediaList. The
 * "hasmore" and "pics" keys and each entry's "isvideo" are read with throwing getters, so a
 * missing one aborts construction with JSONException. The tag name, the count and the per-entry
 * strings are optional. nextId holds the cursor for a further page only when more results are
 * reported.
 */
package com.daltavel.instasave.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tag implements Serializable {

   private long count;
   private String name;
   /**
    * Both lists start empty rather than null; the JSON constructor appends to mediaList, and
    * hotMedia stays empty unless setHotMedia replaces it.
    */
   private List<Media> mediaList=new ArrayList<>();
   private List<Media> hotMedia=new ArrayList<>();
   private String nextId;

    public Tag() {
    }

    public Tag(JSONObject v) throws JSONException {
        boolean hasMore=v.getBoolean("hasmore");
        JSONArray jsonArray = v.getJSONArray("pics");
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject result = (JSONObject) jsonArray.get(i);
                String thumbnail = getValue(result, "thumb_url");
                String mediaId = getValue(result, "media_id");
                String mediaCode = getValue(result, "media_code");
                String accessCode = getValue(result, "url");
                // Unlike the string fields, a missing "isvideo" throws instead of defaulting.
                boolean isVideo = result.getBoolean("isvideo");
                String videoURL=null;
                if(result.has("video_url")) videoURL=result.getString("video_url");

                Media media = new Media();
                media.setThumbnail(thumbnail);
                media.setMediaURL(accessCode);
                media.setVideoURL(videoURL);
                media.setVideo(isVideo);
                media.setId(mediaId);
                mediaList.add(media);
            }
        }
        // end_cursor is read only when hasmore is true and is then required; otherwise nextId
        // stays null, which marks that no further page was reported.
        if(hasMore) {
            this.nextId =v.getString("end_cursor");
        }
        this.name=getValue(v,"tag");
        // Without a "count" key the count stays 0.
        if(v.has("count"))
        this.count=v.getLong("count");
    }

   private String getValue(JSONObject json, String name) throws JSONException {
        String v=null;
        if(json.has(name)) v=json.getString(name);
        return v;
    }
    public long getCount() {
        return count;
    }

    public List<Media> getHotMedia() {
        return hotMedia;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public String getName() {
        return name;
    }

    public String getNextId() {
        return nextId;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setHotMedia(List<Media> hotMedia) {
        this.hotMedia = hotMedia;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }
}
