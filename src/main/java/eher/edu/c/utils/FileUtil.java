/*
 * Static helpers for writing text lines to files, downloading a URL into a file, reading a stream
 * into a byte array and saving a Bitmap as PNG. The text writers first create missing parent
 * directories through createParentDir. downloadRemoteFile chains getFromRemote and writeFile;
 * writeFile copies into a sibling ".t" file and renames it onto the target only after the full
 * copy. Failures are printed and turned into false or null results, and only getFromRemote lets
 * its IOException escape.
 */
package eher.edu.c.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class FileUtil {
	/**
	 * 保存数据到指定文件
	 * 
	 * @param filePath
	 * @param data
	 */
	public static void writeStringToFile(String filePath, String data) {
		// Defaults to append mode, so repeated calls add lines instead of replacing the file.
		writeStringToFile(filePath, data, true);
	}

	public static void writeStringToFile(File file, String data) {
		writeStringToFile(file.getPath(), data);
	}

	public static void writeStringToFile(String filePath, String data,
			boolean append) {
		File file = createParentDir(filePath);
		PrintWriter pw = null;
		try {
			// With append false, an existing file is truncated. println adds a line separator
			// after the data.
			pw = new PrintWriter(new FileOutputStream(file, append));
			pw.println(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * 以追加方式写入一行
	 * 
	 * @param filePath
	 * @param data
	 */
	public static void writeStringToFile2(String filePath, String data) {
		File file = createParentDir(filePath);
		PrintStream ps = null;
		try {
			ps = new PrintStream(new FileOutputStream(file, true));
			ps.println(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * 创建父级目录
	 * 
	 * @param filePath
	 * @return
	 */
	public static File createParentDir(String filePath) {
		File file = new File(filePath);
		// filePath must contain a directory part, because getParentFile() is used without a null
		// check.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}

	/**
	 * remoteUri 服务器地址，localPath 本机磁盘全路径
	 * 
	 * @param localPath
	 * @param remoteUri
	 */
	public static boolean downloadRemoteFile(String localPath, String remoteUri) {
		boolean result = false;
		try {
			// Any exception from opening the URL or copying the data leaves result false.
			InputStream is = getFromRemote(remoteUri);
			result = writeFile(localPath, is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 网络访问获取数据流
	 * 
	 * @param data
	 * @return
	 * @throws IOException
	 */
	public static InputStream getFromRemote(String data) throws IOException {
		URL url = new URL(data);
		URLConnection conn = url.openConnection();
		conn.connect();
		return conn.getInputStream();
	}

	/**
	 * 根据数据流生成文件
	 * 
	 * @param filePath
	 * @param is
	 * @return
	 */
	public static boolean writeFile(String filePath, InputStream is) {
		boolean result = false;
		if (is != null) {
			File file = createParentDir(filePath);
			// Bytes go to the path plus ".t" first, so a/b.mp4 is written as a/b.mp4.t. A partly
			// written download therefore never appears under the final name.
			File file2 = new File(file.getAbsoluteFile() + ".t");
			try {
				FileOutputStream fos = new FileOutputStream(file2);
				int size = 0;
				byte[] data = new byte[1024];
				while ((size = is.read(data)) != -1) {
					fos.write(data, 0, size);
				}
				fos.close();
				is.close();
				file2.renameTo(file);
				result = true;
			} catch (IOException e) {
				if (file2.exists()) {
					file2.delete();
				}
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 读取数据
	 * 
	 * @param in
	 * @return
	 */
	public static byte[] readStream(InputStream in) {
		// b stays null if the stream ends at once, so an empty stream returns null rather than an
		// empty array. An IOException returns whatever was read up to that point.
		byte[] b = null;
		byte[] temp = new byte[1024];
		int size = 0;
		try {
			while ((size = in.read(temp)) != -1) {
				if (b == null) {
					b = Arrays.copyOf(temp, size);
				} else {
					int currentLength = b.length;
					// Grows the array by each chunk. For example, after reads of 1024 and then 300
					// bytes, b goes from length 1024 to 1324, with the new bytes copied in at
					// offset 1024.
					b = Arrays.copyOf(b, currentLength + size);
					System.arraycopy(temp, 0, b, currentLength, size);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param path
	 * @param bmp
	 * @return
	 * @throws IOException
	 */
	public static boolean savebyBitmap(String path, Bitmap bmp)
			throws IOException {
		boolean flag = false;
		File file = new File(path);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// PNG is lossless, so Bitmap.compress ignores the quality value 80. Unlike the text
			// writers, this method creates no parent directories.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, fOut);
			fOut.flush();
			fOut.close();

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
