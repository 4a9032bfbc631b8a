/*
 * Builds a media item from a JSON object, either a single post or one carrying a "pics" array that
 * becomes a list of child items. Getters fall back between the image, thumbnail and media URL
 * fields. The JSON constructor fills the fields through the setters. When "pics" holds exactly one
 * entry, that entry's image, thumbnail, video URL and video flag overwrite the top-level ones
 * instead of forming a child list. Child items are built with the no-arg constructor and only four
 * setters, so their other fields stay null, false or zero.
 */
package com.daltavel.instasave.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Media implements Serializable {
    
  private String avatar;
  private String caption;
  private long created;
  private File localFile;
  private String fullName;
  private String id;
  private boolean isVideo;
  private String mediaURL;
  /**
   * Child items parsed from a "pics" array of two or more entries; stays null for a single entry,
   * an empty array, or an object made with the no-arg constructor.
   */
  private List<Media> sideCarMedia;
  private int sidecar;
  private String takeAt;
  private String uid;
  private String username;
  private String videoURL;
  private String thumbnail;
  private String image;

  public Media() {
  }

  /**
   * Both mediaURL and image start from the top-level "url"; if a one-entry "pics" array follows,
   * image is replaced while mediaURL keeps the top-level value, and uid is set last, after the
   * children are handled.
   */
  public Media(JSONObject v) throws JSONException {


      String caption=(String) v.opt("desc");
      String accessCode=getValue(v,"url");
      String userId=getValue(v,"uid");
      String username=getValue(v,"username");
      String avatar=getValue(v,"profile_picture");
      String videoURL=getValue(v,"video_url");
      String thumbnail=getValue(v,"thumb_url");
      String mediaCode= getValue(v,"media_code");
      boolean isvideo =v.optBoolean("isvideo");
      if(isVideo){
          setVideo(isVideo);
      }
      setVideo(isvideo);
      setThumbnail(thumbnail);
      setMediaURL(accessCode);
      setImage(accessCode);
      setVideoURL(videoURL);
      setUsername(username);
      setAvatar(avatar);
      setCaption(caption);

      // JSONObject.get throws JSONException when "pics" is absent, so the object must carry that
      // key even when it has no children.
      JSONArray jsonArray = (JSONArray) v.get("pics");
      if(jsonArray!=null&&jsonArray.length()>0){
          List<Media> sildeList = new ArrayList<>();
          for (int i = 0; i <jsonArray.length(); i++) {
              JSONObject object = (JSONObject) jsonArray.get(i);
              String url = object.optString("url");
              String thumb_url = object.optString("thumb_url");
              String vurl = object.optString("video_url");
              boolean isv = object.optBoolean("isvideo");
              Media media = new Media();
              media.setVideo(isv);
              media.setVideoURL(vurl);
              media.setImage(url);
              media.setThumbnail(thumb_url);
              sildeList.add(media);
          }

          // Example: one entry with url "a" and thumb_url "b" makes getImage return "a" and
          // getThumbnail return "b", while getMediaURL still returns the top-level url; three
          // entries leave the top-level fields alone and set a three-item sideCarMedia.
          if(sildeList.size()==1){
              Media m = sildeList.get(0);
              setVideo(m.isVideo());
              setImage(m.getImage());
              setVideoURL(m.getVideoURL());
              setThumbnail(m.getThumbnail());
          }else{
              setSideCarMedia(sildeList);
          }
      }
      setUid(userId);
  }

  /**
   * Returns null for an absent key rather than throwing, so optional fields simply stay null.
   */
  private String getValue(JSONObject json,String name) throws JSONException{
        String v=null;
        if(json.has(name)) v=json.getString(name);
        return v;
  }

  public String getAvatar() {
    return this.avatar;
  }

  public String getCaption() {
    return this.caption;
  }

  public long getCreated() {
    return this.created;
  }

  public String getFullName() {
    return this.fullName;
  }

  public String getId() {
    return this.id;
  }

  /**
   * Falls back in the order image, thumbnail, mediaURL, so an item that only has a thumbnail and a
   * media URL yields the thumbnail here.
   */
  public String getImage() {
      if(image!=null) return image;
      if(thumbnail!=null) return  thumbnail;
      if(mediaURL!=null) return mediaURL;
      return  null;
  }

  public File getLocalFile() {
    return this.localFile;
  }

  /**
   * Returns image when no media URL was set, as for the child items built from a "pics" array.
   */
  public String getMediaURL() {
    return mediaURL!=null?mediaURL:image;
  }

  public List<Media> getSideCarMedia() {
    return this.sideCarMedia;
  }

  public int getSidecar() {
    return this.sidecar;
  }

  public String getTakeAt() {
    return this.takeAt;
  }

  /**
   * Mirror of getImage with the first two fields swapped; unlike getImage it never falls back to
   * mediaURL.
   */
  public String getThumbnail() {
      if(thumbnail!=null) return thumbnail;
      if(image!=null) return image;
      return null;
  }

  public String getUid() {
    return this.uid;
  }

  public String getUsername() {
    return this.username;
  }

  public String getVideoURL() {
    return this.videoURL;
  }

  public boolean isVideo() {
    return this.isVideo;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public void setFullName(String name) {
    this.fullName = name;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImage(String image) {
        this.image=image;
  }

  public void setLocalFile(File file) {
    this.localFile = file;
  }

  public void setMediaURL(String mediaURL) {
    this.mediaURL = mediaURL;
  }

  public void setSideCarMedia(List<Media> sideCarMedia) {
    this.sideCarMedia = sideCarMedia;
  }

  public void setSidecar(int sidecar) {
    this.sidecar = sidecar;
  }

  public void setTakeAt(String dateTime) {
    this.takeAt = dateTime;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setVideo(boolean isVideo) {
    this.isVideo = isVideo;
  }

  public void setVideoURL(String videoURL) {
    this.videoURL = videoURL;
  }
}
