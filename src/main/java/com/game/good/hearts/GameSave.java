/*
 * Persists a running game to a private app file through Java serialization and restores it.
 * saveData builds one GameSaveData snapshot from main's panel state, three AI brains and engine,
 * then writes it; loadData reads it back and pushes each part into the same live objects.
 * existData tests a save by fully deserializing it, and deleteData removes the file. Every method
 * swallows its exceptions and answers only true or false.
 */
package com.game.good.hearts;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class GameSave {
	
	static final String FILENAME = "save";
	
	Main main;
	
	
	public GameSave(Main main) {
		this.main = main;
	}
	
	
	
	/**
	 * A truncated file, or one written with an incompatible class, counts as no save, since any
	 * failure while opening or reading it returns false.
	 */
	public boolean existData() {
		ObjectInputStream ois = null;
		GameSaveData data;
		
		try {
			ois = new ObjectInputStream(main.context.openFileInput(FILENAME));
			data = (GameSaveData)ois.readObject();
			
		}
		catch (StreamCorruptedException e) {
			//読み込んだファイルからストリームヘッダを読み込めようとしたときにファイルが壊れていた場合
			return false;
		}
		catch (FileNotFoundException e) {
			//指定されたファイル名のファイルが存在しない場合
			return false;
		}
		catch (IOException e) {
			//ストリームの読み込みに失敗した場合
			return false;
		}
		catch (ClassNotFoundException e) {
			return false;
		}
		finally {
			if (ois != null) {
				try {
					ois.close();
				}
				catch (IOException e) {}
			}
		}
		
		return true;
	}
	
	
	
	public boolean deleteData() {
		//ファイルの削除
		return main.context.deleteFile(FILENAME);
	}
	
	
	
	public boolean saveData() {
		boolean result = false;
		ObjectOutputStream oos = null;
		
		try {
			GameSaveData data = new GameSaveData();
			//プレイヤーステータス
			data.state = main.vPanel.state;
			// Runs three times, the length GameSaveData fixes, so main.brain must hold at least
			// three entries.
			for (int i=0; i<data.aiLevel.length; i++) {
				//AI難易度
				data.aiLevel[i] = main.brain[i].aiLevel;
				//デシジョンAIデータ
				data.brain[i].saveData(main.brain[i].brain);
			}
			//ロジックエンジンのデータ
			data.engine.saveData(main.engine);
			//パネルデータ
			data.panel.saveData(main.vPanel);
			
			//ファイルに保存
			oos = new ObjectOutputStream(main.context.openFileOutput(FILENAME, android.content.Context.MODE_PRIVATE));
			// result turns true only after writeObject returns; a non-serializable field makes it
			// throw an IOException, which leaves result false.
			oos.writeObject(data);
			result = true;
		}
		catch (FileNotFoundException e) {
			//ファイルを開けなかった場合
		}
		catch (IOException e) {
			//ストリームの書き込みに失敗した場合
		}
		finally {
			if (oos != null) {
				try {
					oos.close();
				}
				catch (IOException e) {}
			}
		}
		
		return result;
	}
	
	
	
	public boolean loadData() {
		boolean result = false;
		ObjectInputStream ois = null;
		
		try {
			ois = new ObjectInputStream(main.context.openFileInput(FILENAME));
			GameSaveData data = (GameSaveData)ois.readObject();
			//プレイヤーステータス
			main.vPanel.state = data.state;
			// init applies the saved level first; the saved fields then go onto whatever
			// main.brain[i].brain refers to once init returns.
			for (int i=0; i<data.aiLevel.length; i++) {
				//AI難易度
				main.brain[i].init(data.aiLevel[i]);
				//デシジョンAIデータ
				data.brain[i].loadData(main.brain[i].brain);
			}
			//ロジックエンジンのデータ
			data.engine.loadData(main.engine);
			//パネルデータ
			data.panel.loadData(main.vPanel);
			
			result = true;
		}
		catch (StreamCorruptedException e) {
			//読み込んだファイルからストリームヘッダを読み込めようとしたときにファイルが壊れていた場合
		}
		catch (FileNotFoundException e) {
			//指定されたファイル名のファイルが存在しない場合
		}
		catch (IOException e) {
			//ストリームの読み込みに失敗した場合
		}
		catch (ClassNotFoundException e) {
			
		}
		finally {
			if (ois != null) {
				try {
					ois.close();
				}
				catch (IOException e) {}
			}
		}
		
		return result;
	}
	
}
