package com.dralelia.image;

import android.content.Context;

import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.FilterSet;
import com.dralelia.filter.category.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * FilterIndexMapper.java
 * Helper class for converting between intra-group indices and category positions  
 */

public class FilterIndexMapper {
	
	private static final String TAG=FilterIndexMapper.class.getName();
	
	//Returns a grouped list of filters from the provided list by a specific category
	private List filterByCategory(Category category, List filters){
		List results= new ArrayList<BaseFilter>();
		for(BaseFilter filter : (List<BaseFilter>)filters){
			Category[] categories= filter.getCategories();
			for(Category filterCategory: categories){
				if(filterCategory==category){
					results.add(filter);
					break;
				}
			}
		}
		return results;
	}
	
	//Convert a position within the category's filters to the index in the full filter list
	public int toGlobalIndex(Category category, int position, Context ctx ){
		AppLog.error(TAG, "category"+ category.toString());
		AppLog.error(TAG, "position:"+ position);
		List<BaseFilter> filterList= FilterSet.forSize(10, 10, ctx).getFilters();
		List<BaseFilter> targetList= this.filterByCategory(category, filterList);
		
		for(int i=0;i< filterList.size();i++){
			if(targetList.get(position)== filterList.get(i))
				return i;
		}
		return 0;
	}
	//Convert an index in the full filter list to the position within the category's filters
		public int toCategoryIndex(Category category, int globalIndex, Context ctx ){
			List<BaseFilter> filterList= FilterSet.forSize(10, 10, ctx).getFilters();
			List<BaseFilter> targetList= this.filterByCategory(category, filterList);
			
			for(int i=0;i<targetList.size();i++){
				if(targetList.get(i)== filterList.get(globalIndex))
					return i;
			}
			return 0;
		}
}
