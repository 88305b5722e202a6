/*
 * A Hashtable that also keeps keys in first-insertion order, and getKeys returns that live list.
 * put ignores null values and records only new keys, and remove drops the first key that equals
 * the one given.
 */
package com.zalnera.download.extend;

import java.util.ArrayList;
import java.util.Hashtable;

public class SortedHashTable<K,V>extends Hashtable<K,V> {
 private static final long serialVersionUID = -6913508895324195157L;
 private ArrayList<K> keys;
 public SortedHashTable(){
  this.keys = new ArrayList<K>();
 }
 public ArrayList<K> getKeys(){
  return this.keys;
 }
 public synchronized  V put(K key,V value){

  if(value==null){
   return null;
  }
  if(this.keys!=null && !super.containsKey(key)){
   this.keys.add(key);
  }
  return super.put(key,value);
 }
 public synchronized V remove(Object key){
  if(this.keys!=null){
   int index = 0;
   for (K k : keys) {
    if(k!=null && k.equals(key)){
     this.keys.remove(index);
     break;
    }
    index ++;
   }
  }
  return super.remove(key);

 }

}
