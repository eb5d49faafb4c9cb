/*
 * Loads PNG files from Const.RES_PATH into OpenGL 2D textures with a full mipmap chain built on
 * the CPU. load calls _load, which reads the file's info, decodes it with stb_image (expanding
 * grey to RGB or RGBA), and then calls create_texture. create_texture uploads the base level,
 * premultiplies alpha for four-channel images, and makes each smaller level with stb_image_resize,
 * freeing each buffer once the next one exists. The work_* fields pass the current image between
 * these private methods, so only one image is handled at a time. Texture ids are recorded so that
 * dusk can delete them.
 */
package milalix;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.stb.STBImage;
import org.lwjgl.stb.STBImageResize;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import daldanor.Const;

public class TextureLoader extends CoreComponent {

	/* MISC VARIABLES */
	
		private String file_path =  Const.RES_PATH;
	
		private ArrayList<Integer> textures = new ArrayList<>();
	
		/**
		 * These are valid only during _load; the IntBuffers come from a MemoryStack frame that is
		 * released when _load returns.
		 */
		private ByteBuffer work_image;
		
		private IntBuffer work_width = null;
		private IntBuffer work_height = null;
		private IntBuffer work_comp = null;
		
		/**
		 * These are reset at the start of each load, so a failed load leaves 0 rather than the
		 * previous texture's values.
		 */
		private int tex_id = 0;
		private int tex_width = 0;
		private int tex_height = 0;
	
	/* INSTANCE FUNCTIONS */
	
		public TextureLoader() {
			
			component_name = "cc TextureLoader";
		}
		
	/* IMPLEMENTATION */
		
		public int load(String name) {
			
			_load(name);
			return tex_id;
		}
		
		private void _load(String name) {
			
			tex_id = 0;
			tex_width = 0;
			tex_height = 0;
		
			try (MemoryStack stack = MemoryStack.stackPush()) {
	            
	            work_width = stack.mallocInt(1);
	            work_height = stack.mallocInt(1);
	            work_comp = stack.mallocInt(1);
	
	            // Grey files load as RGB and grey with alpha as RGBA (1 and 2 channels become 3 and 4);
	            // passing 0 keeps the channel count stored in any other file.
	            STBImage.stbi_info(file_path+name+".png", work_width, work_height, work_comp);
	            int channels = work_comp.get(0) < 3 ? work_comp.get(0) + 2 : 0;
	            work_image = STBImage.stbi_load(file_path+name+".png", work_width, work_height, work_comp, channels);
	            if (work_image == null) {
					throw new RuntimeException("Failed to load image: " + STBImage.stbi_failure_reason());
				}
	            // stbi_load reports the file's own channel count even when a count is requested,
	            // so it is replaced here to match the buffer's real layout.
	            if (channels != 0) work_comp.put(0, channels);
	
	            tex_id = create_texture();
	            
	            
	            tex_width = work_width.get(0);
	            tex_height = work_height.get(0);
	            
	          }
		}
		
		private void premultiply_alpha() {
			
	        // This assumes 4 bytes per pixel and is called only for non-RGB images; with alpha 128
	        // (about 0.502), red 200 becomes 100.
	        int stride = work_width.get(0) * 4;
	        for (int y = 0; y < work_height.get(0); y++) {
	            for (int x = 0; x < work_width.get(0); x++) {
	                int i = y * stride + x * 4;

	                // Masking with 0xFF reads the signed Java byte as 0..255.
	                float alpha = (work_image.get(i + 3) & 0xFF) / 255.0f;
	                work_image.put(i + 0, (byte) Math.round((work_image.get(i + 0) & 0xFF) * alpha));
	                work_image.put(i + 1, (byte) Math.round((work_image.get(i + 1) & 0xFF) * alpha));
	                work_image.put(i + 2, (byte) Math.round((work_image.get(i + 2) & 0xFF) * alpha));
	            }
	        }
	    }
		
		private int create_texture() {
			
			int texture_id = GL11.glGenTextures();
			textures.add(texture_id);
			
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture_id);

			GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			// The trilinear minification filter needs every mip level, and the loop below uploads
			// all of them.
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);

			int format;
			if (work_comp.get(0) == 3) {
				// RGB rows are 3*width bytes, which is not a multiple of 4 unless width is; odd
				// widths get alignment 1 and even widths get 2, so width 6 (18-byte rows) uses 2
				// and width 5 (15-byte rows) uses 1.
				if ((work_width.get(0) & 3) != 0) {
					GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 2 - (work_width.get(0) & 1));
				}
				format = GL11.GL_RGB;
			} else {
				premultiply_alpha();

				GL11.glEnable(GL11.GL_BLEND);
				// Blending with ONE and ONE_MINUS_SRC_ALPHA matches the premultiplied colors; this
				// changes global GL state at load time.
				GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

				format = GL11.GL_RGBA;
			}
			
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, format, work_width.get(0), work_height.get(0), 0, format, GL11.GL_UNSIGNED_BYTE, work_image);

			ByteBuffer input_pixels = work_image;
			int input_w = work_width.get(0);
			int input_h = work_height.get(0);
			int mipmapLevel = 0;
			// Each side is halved down to a minimum of 1 until both sides are 1; 8x2 gives levels
			// 4x1, 2x1 and 1x1.
			while (1 < input_w || 1 < input_h) {
				int output_w = Math.max(1, input_w >> 1);
				int output_h = Math.max(1, input_h >> 1);

				ByteBuffer output_pixels = MemoryUtil.memAlloc(output_w * output_h * work_comp.get(0));
				// For four channels, channel 3 is marked as alpha; resizing uses edge clamping, a
				// Mitchell filter and the sRGB color space.
				STBImageResize.stbir_resize_uint8_generic(
					input_pixels, input_w, input_h, input_w * work_comp.get(0),
					output_pixels, output_w, output_h, output_w * work_comp.get(0),
					work_comp.get(0), work_comp.get(0) == 4 ? 3 : STBImageResize.STBIR_ALPHA_CHANNEL_NONE, -1,
					STBImageResize.STBIR_EDGE_CLAMP,
					STBImageResize.STBIR_FILTER_MITCHELL,
					STBImageResize.STBIR_COLORSPACE_SRGB
				);
				// Level 0's input came from stbi_load and needs stbi_image_free, while later
				// inputs came from memAlloc and need memFree.
				if (mipmapLevel == 0) {
					STBImage.stbi_image_free(work_image);
				} else {
					MemoryUtil.memFree(input_pixels);
				}

				mipmapLevel++;

				// Each level's rows are packed tight, so the alignment follows its own width. For
				// example, width 8 gives levels of width 4, 2 and 1, with 6- and 3-byte rows.
				if (format == GL11.GL_RGB) GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 2 - (output_w & 1));
				GL11.glTexImage2D(GL11.GL_TEXTURE_2D, mipmapLevel, format, output_w, output_h, 0, format, GL11.GL_UNSIGNED_BYTE, output_pixels);

				// prepare next loop
				input_w = output_w;
				input_h = output_h;
				input_pixels = output_pixels;
			}
			// For a 1x1 image the loop never runs, so the stb buffer is freed here; otherwise the
			// last resized level is freed.
			if (mipmapLevel == 0) {
				STBImage.stbi_image_free(work_image);
			} else {
				MemoryUtil.memFree(input_pixels);
			}

			return texture_id;
		}
		
		public void dawn() {
			
		}
		
		public void morning() {
			
		}
		
		public void day() {
			
		}
		
		public void evening() {
			
		}
		
		public void dusk() {
			// Deletion here covers every texture id that create_texture recorded.
			for (int t : textures) GL11.glDeleteTextures(t);
		}
}
