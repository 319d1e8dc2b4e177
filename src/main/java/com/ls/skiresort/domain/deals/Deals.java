/*
 * Holds one deal row, a photo number and a URL under a Long id, and converts it to and from the
 * database: getContentValues writes the columns _id, photo and url, and initialize reads the same
 * three names back from the cursor's current row.
 */
package com.ls.skiresort.domain.deals;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Deals extends AbstractEntity<Long>{

	
    Integer photo;
    String url;
    


	@Override
	public ContentValues getContentValues() {
		
		ContentValues result = new ContentValues();
		
		result.put("_id",id);
		result.put("photo",photo); 
		result.put("url", url);
		
		
		return result;
	}

	

	@Override
	public void initialize(Cursor theCursor) {
        // Columns are looked up by name, so the cursor's column order doesn't matter;
        // getColumnIndex gives -1 for a name the cursor lacks.
        int indexId = theCursor.getColumnIndex("_id");
        int indexPhoto = theCursor.getColumnIndex("photo");
        int indexUrl = theCursor.getColumnIndex("url");


        long id = theCursor.getLong(indexId);
        int photo = theCursor.getInt(indexPhoto);
        String url = theCursor.getString(indexUrl);
     
        
        setId(id);
        setPhoto(photo);
        setUrl(url);
       
	
	}

	@Override
	public Long getId() {
		return id;
	}

	public Integer getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setPhoto(Integer photo) {
		this.photo = photo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
