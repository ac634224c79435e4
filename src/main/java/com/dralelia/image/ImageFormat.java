package com.dralelia.image;

import java.io.Serializable;

/*******
 * Enumeration of supported image formats which abstracts text constants into named labels
 */


	public enum ImageFormat implements Serializable{
		jpeg("JPEG"),
		png("PNG");
		
		private String label;
		
		private ImageFormat(String label){
			this.label= label;
		}
		
		//returns an image format from a label
		public static ImageFormat fromLabel(String aLabel){
			for(ImageFormat format : values()){
				if(format.label.equals(aLabel))
					return format;
			}
			
			throw new IllegalArgumentException();
		}
		
		public String getLabel(){
			return this.label;
		}
}
