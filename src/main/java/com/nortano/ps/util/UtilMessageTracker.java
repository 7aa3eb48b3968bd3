/*
 * Keeps a process-wide, in-memory log of timestamped messages grouped by category and renders it
 * as a plain-text report. The map is created lazily by initialize, and every public method calls
 * it first. clearErrorLog resets the flag so that initialize swaps in an empty map. addMessage,
 * clearErrorLog and basicReport synchronize on the class, while initialize uses its own lock
 * object.
 */
package com.nortano.ps.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Used to cache messages in memory to be enabled for display
 * by other components (ie admin page, appropriate emails etc)
 */
public class UtilMessageTracker {
   /**
    * Maps each category to its messages in the order they were added. It stays null until
    * initialize runs and is replaced wholesale when the log is cleared.
    */
   private static HashMap<String,ArrayList<String>> myErrorLog = null;
   private static boolean isInitialized = false;
   private static Object lock = new Object();
   /**
    * One formatter shared by all callers; it is only used inside addMessage, which is synchronized
    * on the class.
    */
   private final static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
     
   private UtilMessageTracker() {
   }
   
   /**
    * Double-checked lazy creation: the inner check stops two threads that both saw false from each
    * building a map.
    */
   public static void initialize() {
      if (!isInitialized) {
         synchronized(lock) {
           if (!isInitialized) {
              myErrorLog = new HashMap<String,ArrayList<String>>();
              isInitialized = true;
           } 
         }
      }
   }
   
   /**
    * Creates a category's list the first time that category is used, then appends the message
    * prefixed with the current local time in the form "yyyy/MM/dd HH:mm:ss: message".
    */
   public static synchronized void addMessage(String category, String message) {
      initialize();
      ArrayList<String> listForCategory = myErrorLog.get(category);
      if(listForCategory == null) {
          listForCategory = new ArrayList<String>();
          myErrorLog.put(category, listForCategory);
      }
      listForCategory.add(dateFormat.format(new Date()) + ": " +message);
   }
   
   public static int getNumOfCategories() {
      initialize();
      return myErrorLog.keySet().size();
   }
   
   /**
    * Returns the live list held in the map rather than a copy, or null for a category that has
    * never been logged.
    */
   public static ArrayList<String>getMessagesForCategory(String category) {
      initialize();
      return myErrorLog.get(category);
   }

   
   /**
    * Clearing the flag makes initialize allocate a fresh empty map, which drops every category.
    */
   public static synchronized void clearErrorLog() {
      isInitialized = false;
      initialize();
   }
   
   /**
    * Builds a summary of message counts per category, followed by every message listed under its
    * category.
    */
   public static synchronized String basicReport() {
       initialize();
       StringBuilder categoryListing = new StringBuilder(2000);
       StringBuilder messageListing = new StringBuilder(1000);
      
       ArrayList<String> curCatList;
       String curCat;

       // Copying the keys into a TreeSet sorts categories in natural String order, so the report
       // order does not depend on HashMap iteration.
       TreeSet<String> categoryList = new TreeSet<String>(myErrorLog.keySet());
    
       categoryListing.append("Category Listing:\n");
       
       if (categoryList.size() > 0) {
           messageListing.append("\n\n\nMessage Listing:\n");
           
           for(Iterator<String> categoryIter = categoryList.iterator();categoryIter.hasNext();) {
               curCat = categoryIter.next();
               curCatList = myErrorLog.get(curCat);
               categoryListing.append("\n\t"+curCat + " : ");
               categoryListing.append(curCatList.size()+" messages logged ");
               messageListing.append("\n\nMessages for " + curCat);
               for(Iterator<String> msgIter = curCatList.iterator();msgIter.hasNext();) {
                   messageListing.append("\n\t"+msgIter.next());
               }
           }
           
       }
       else {
           // With no categories, only the header and this notice are returned, because the message
           // section stays empty.
           categoryListing.append("--No Categories to List.  No messages have been logged--");
       }
       
       categoryListing.append(messageListing);
       
       return categoryListing.toString();
   }
}
