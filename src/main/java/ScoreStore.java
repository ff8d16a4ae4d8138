/*
 * Keeps a table of the five best scores in a MIDP record store as one record of five ints written
 * by DataOutputStream. The constructor creates the store with five zeros when it does not exist;
 * load reads that record and returns zeros for any slot it cannot read; save orders the given
 * array and overwrites the same record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore
{
	/**
	 * Five ints make a 20 byte record.
	 */
	private final int slotCount = 5;
	private String storeName = "evilstar";

	public ScoreStore()
	{
		ensureStore();
	}

	/**
	 * Sorts the caller's array in place, then writes every element, so its length sets the record
	 * size.
	 */
	public final void save(int[] paramArrayOfInt)
	{
		sortDescending(paramArrayOfInt);
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(storeName, false);
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(bytesOut);
			for (int i = 0; i < paramArrayOfInt.length; i++)
				dataOut.writeInt(paramArrayOfInt[i]);
			byte[] arrayOfByte = bytesOut.toByteArray();
			// Record 1 is the one ensureStore adds first, since a new record store numbers records
			// from 1.
			if (arrayOfByte != null)
				store.setRecord(1, arrayOfByte, 0, arrayOfByte.length);

			dataOut.close();
			bytesOut.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			close(store);
		}
	}

	/**
	 * Runs whether or not the read or write before it threw, so the store's open count falls back.
	 */
	static void close(RecordStore store)
	{
		try
		{
			if (store != null)
				store.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * One backward pass that bubbles a larger value toward the front. It yields descending order
	 * when indices 0 to n - 2 already are: [50, 40, 30, 20, 60] becomes [60, 50, 40, 30, 20].
	 */
	private void sortDescending(int[] paramArrayOfInt)
	{
		for (int i = paramArrayOfInt.length - 2; i >= 0; i--)
		{
			if (paramArrayOfInt[(i + 1)] > paramArrayOfInt[i])
			{
				int j = paramArrayOfInt[(i + 1)];
				paramArrayOfInt[(i + 1)] = paramArrayOfInt[i];
				paramArrayOfInt[i] = j;
			}
		}
	}

	private final void ensureStore()
	{
		RecordStore localRecordStore=null;
		try
		{
			// Opening an absent store without create throws, which skips to the creating step.
			localRecordStore = RecordStore.openRecordStore(storeName, false);
			if (localRecordStore != null)
			{
				localRecordStore.closeRecordStore();
				return;
			}
		}
		catch (Exception e)
		{
		}

		try {
			localRecordStore = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(bytesOut);
			for (int i = 0; i < slotCount; i++)
			{
				dataOut.writeInt(0);
			}
			byte[] arrayOfByte = bytesOut.toByteArray();
			localRecordStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
			localRecordStore.closeRecordStore();

			dataOut.close();
			bytesOut.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a new five-slot array; on any failure the slots not yet read stay 0.
	 */
	public final int[] load()
	{
		int[] arrayOfInt = new int[slotCount];
		try
		{
			RecordStore localRecordStore = RecordStore.openRecordStore(storeName, false);
			byte[] arrayOfByte = localRecordStore.getRecord(1);

			ByteArrayInputStream byteIn = new ByteArrayInputStream(arrayOfByte);
			DataInputStream dataIn = new DataInputStream(byteIn);
			for (int i = 0; i < slotCount; i++)
				arrayOfInt[i] = dataIn.readInt();
			if (localRecordStore != null) {
				localRecordStore.closeRecordStore();
			}
			dataIn.close();
			byteIn.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return arrayOfInt;
	}
}
