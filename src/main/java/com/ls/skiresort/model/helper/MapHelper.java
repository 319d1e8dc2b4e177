/*
 * Groups a parsed ResortMap's trails by difficulty into lists of TrailInfoVO, built once in the
 * constructor. Each trail flagged groomed == 1 also goes into a shared "groomed" list, so one
 * TrailInfoVO can sit in two lists. Trail and lift lookups by id go to the ResortMapProxy from
 * Model, not to the map passed in here. translateX and translateY scale object coordinates from
 * the reference map into view pixels.
 */
package com.ls.skiresort.model.helper;

import android.util.Log;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.map.Trail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for managing {@link TrailInfoVO} objects grouped by trail difficulty
 */
public class MapHelper implements MapConstants {
   
   /**
    * Reference map size that object coordinates are measured against, after removing the offsets
    * below.
    */
   public static final float VICO_MAP_HEIGHT = 460;
   public static final float VICO_MAP_WIDTH = 760;
   public static final float MAP_OBJECT_OFFSET_X = 217.5f;
   public static final float MAP_OBJECT_OFFSET_Y = 65.5f;
   
   /**
    * Reference trail objects from parsed map data.
    */
   private final Map<String, ArrayList<TrailInfoVO>> mTrails = new HashMap<String, ArrayList<TrailInfoVO>>();
   
   /** Reference to parsed map data object */
   private final ResortMap mapVO;
   
   /**
    * When true, initialize stops after the first trail that gets added; trails skipped by the
    * checks do not count.
    */
   boolean debug = false;
   
   public MapHelper(ResortMap mapVO) {
      this.mapVO = mapVO;
      
      initialize();
   }
   
   private void initialize() {
      // A null map leaves mTrails empty, so hasTrails is false and getTrails returns null for
      // every key.
      if (mapVO == null) {
         return;
      }
      
      List<Trail> trailList = mapVO.getTrails();
      
      for (Trail trail : trailList) {
         
         if (trail == null) {
            continue;
         }
         
         final String difficulty = trail.getDifficulty();
         
         // Trails with a null or blank difficulty are skipped entirely, so they do not reach the
         // groomed list either.
         if (difficulty == null || difficulty.trim().length() == 0) {
            continue;
         }
         
         final TrailInfoVO trailInfo = new TrailInfoVO(trail.getId(), trail.getFile(), trail.getX(), trail.getY(), trail.getScale());
         
         // The difficulty string is used untrimmed as the key, so "easy" and " easy" form separate
         // groups.
         ArrayList<TrailInfoVO> trailInDifficulty = mTrails.get(difficulty);
         
         if (trailInDifficulty == null) {
            trailInDifficulty = new ArrayList<TrailInfoVO>();
            mTrails.put(difficulty, trailInDifficulty);
         }
         trailInDifficulty.add(trailInfo);
         
         final Integer groomed = trail.getGroomed();
         
         // Checked for null before unboxing; only the value 1 counts as groomed.
         if (groomed != null && groomed == 1) {
            addGroomedTrail(trailInfo);
         }
         
         if (debug) {
            break;
         }
      }
   }
   
   public boolean hasTrails(String trailComplexity) {
      ArrayList<TrailInfoVO> list = mTrails.get(trailComplexity);
      return !(list == null || list.isEmpty());
   }
   
   private void addGroomedTrail(TrailInfoVO trail) {
      ArrayList<TrailInfoVO> groomedTrails = mTrails.get("groomed");
      if (groomedTrails == null) {
         groomedTrails = new ArrayList<TrailInfoVO>();
         mTrails.put("groomed", groomedTrails);
      }
      groomedTrails.add(trail);
   }
   
   public Trail getTrail(Object theId) {
      Trail res = null;
      try {
         ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
         // A non-Long id makes the cast throw; this and any proxy exception are logged, and null
         // is returned.
         final Long id = (Long) theId;
         res = resortMapProxy.getTrail(id);
      } catch (Exception e) {
         Log.e("MapHelper", "Exception e: " + e);
      }
      return res;
   }
   
   public Lift getLift(Object theId) {
      Lift res = null;
      try {
         ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
         final Long id = (Long) theId;
         res = resortMapProxy.getLift(id);
      } catch (Exception e) {
         Log.e("MapHelper", "Exception e: " + e);
      }
      return res;
   }
   
   public float translateX(int mapWidth, float x) {
      // Subtracts the offset, then scales by view width over 760; e.g. mapWidth 1520 and x 317.5
      // give 2 × 100 = 200.
      return ((float) mapWidth / VICO_MAP_WIDTH) * (x - MAP_OBJECT_OFFSET_X);
   }
   
   public float translateY(int mapHeight, float y) {
      return ((float) mapHeight / VICO_MAP_HEIGHT) * (y - MAP_OBJECT_OFFSET_Y);
   }
   
   /**
    * Searching for {@link TrailInfoVO} objects in mTrails object.
    * 
    * @param complexity - complexity of searching trails
    * @return {@link ArrayList} of {@link TrailInfoVO} objects or null
    */
   public ArrayList<TrailInfoVO> getTrails(String complexity) {
      // A blank argument throws, while an unknown key returns null rather than an empty list.
      if (complexity == null || complexity.trim().length() == 0) {
         throw new IllegalArgumentException("Parameter is not valid");
      }
      return mTrails.get(complexity);
   }
   
   public List<Lift> getLifts() {
      return (mapVO == null ? null : mapVO.getLifts());
   }
}
