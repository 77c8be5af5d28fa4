package pt.LanreTra.drum.utils.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * Shared single instance. Every method works on the Context from the latest getInstance call.
 */
public class PermissionsControl extends Activity
{
	private static PermissionsControl ourInstance;
	public static PermissionsControl getInstance(Context context)
	{
		if(ourInstance==null)
			ourInstance = new PermissionsControl(context);
		// The Context is replaced on every call. Requests cast it to Activity, so the latest
		// caller must be one.
		ourInstance.context = context;
		return ourInstance;
	}


	final int REQUEST_READWRITE_STORAGE = 1;
	final int REQUEST_CAMERA = 2;
	final int REQUEST_CALL_LOG = 3;
	final int REQUEST_CONTACTS = 4;
	final int REQUEST_CALL_PHONE = 5;


	private Context context;

	private PermissionsControl(Context context)
	{
		this.context = context;
	}

	/**
	 * Util para pedir todas as permissões necessárias.
	 * REQUEST  	- Devolve true se todas as permissões foram concedidas.
	 */
	public boolean requestAllPermissions()
	{
		// Below API 23 permissions are granted at install time, so there is nothing to request.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

		String[] permissoes=  { Manifest.permission.READ_EXTERNAL_STORAGE
							   ,Manifest.permission.WRITE_EXTERNAL_STORAGE};

		// Request code 0 with no listener means no callback is ever registered for this request.
		return requestPermissions_Base(null, 0, permissoes);
	}

	/**
	 * Util para pedir a permissão READ/WRITE_EXTERNAL_STORAGE.
	 * REQUEST  	- Devolve true se todas as permissões foram concedidas.
	 */
	public boolean requestPermissions_ExternalStorage(OnRequestPermissions listner)
	{
		String[] permissoes=  { Manifest.permission.READ_EXTERNAL_STORAGE
							   ,Manifest.permission.WRITE_EXTERNAL_STORAGE};

		return requestPermissions_Base(listner, REQUEST_READWRITE_STORAGE, permissoes);
	}

	public boolean requestPermissions_Camera(Context act, OnRequestPermissions listner)
	{
		String[] permissoes=  { Manifest.permission.CAMERA };

		return requestPermissions_Base(listner, REQUEST_CAMERA, permissoes);
	}

	/**
	 * Util para pedir todas as permissões aos itens da Call_LOG.
	 * REQUEST  	- Devolve true se todas as permissões foram concedidas.
	 */
	public boolean requestPermissions_CallLog(OnRequestPermissions listner)
	{
		String[] permissoes=  { Manifest.permission.READ_CALL_LOG
							   ,Manifest.permission.WRITE_CALL_LOG
							   ,Manifest.permission.READ_PHONE_STATE};

		return requestPermissions_Base(listner, REQUEST_CALL_LOG, permissoes);
	}

	/**
	 * Util para pedir todas as permissões aos itens da Contacts.
	 * REQUEST  	- Devolve true se todas as permissões foram concedidas.
	 */
	public boolean requestPermissions_Contacts(OnRequestPermissions listner)
	{
		String[] permissoes=  { Manifest.permission.READ_CONTACTS
							   ,Manifest.permission.WRITE_CONTACTS};

		return requestPermissions_Base(listner, REQUEST_CONTACTS, permissoes);
	}

	/**
	 * Util para pedir todas as permissões chamar o telemovel.
	 * REQUEST  	- Devolve true se todas as permissões foram concedidas.
	 */
	public boolean requestPermissions_Call(OnRequestPermissions listner)
	{
		String[] permissoes=  { Manifest.permission.CALL_PHONE
							   ,Manifest.permission.READ_PHONE_STATE};

		return requestPermissions_Base(listner, REQUEST_CALL_PHONE, permissoes);
	}

	/** HashMap 	- Array com o mapeamento: Quantidade de requests possiveis -> OnRequestPermissions (Listners).
	 * x = Integer								- Numero associado a cada request de permissões.
	 * y = OnRequestPermissions 				- Interface para se obter info sobre o REQUEST. */
	HashMap<Integer, OnRequestPermissions> hmapListners = new HashMap<Integer, OnRequestPermissions>();
	/**
	 * Metodo usado para obter as permissões necessárias.
	 * REQUEST  	- Devolve true se todas as permissões foram concedidas.
	 */
	private boolean requestPermissions_Base(OnRequestPermissions listner, int ID_REQUEST, String[] permissoes)
	{
		// Runtime checks exist only from API 23 onward.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

		if (!hasPermission(permissoes))												// Se não possuir a permissão pretendida...
		{
			// This returns before the user answers, so false means a dialog was shown, not that
			// access was refused.
			ActivityCompat.requestPermissions((Activity) context, permissoes, ID_REQUEST);

			// A later request with the same code replaces this listener. Entries are never removed
			// after they fire.
			if(listner!=null) hmapListners.put(ID_REQUEST, listner);
			
			return false;
		}
		else
		{
			// When access is already held, the listener runs synchronously before true is
			// returned.
			if(listner!=null) listner.onPermissionGranted();
		}
		return true;
	}

	/**
	 * Devolve true se for possível obter acesso unico a permissão desejada.
	 * @param permissao - permissao objectivo. E.g.: android.Manifest.permission.ACCESS_COARSE_LOCATION
	 * @return True caso tenha a devida permissao
	 */
	private boolean hasPermission(String permissao)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		return ContextCompat.checkSelfPermission(context, permissao) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Devolve true se forem possível obter acesso a todas as permissões desejadas.
	 * @param permissoes - permissao objectivo. E.g.: android.Manifest.permission.ACCESS_COARSE_LOCATION
	 * @return True caso tenha a devida permissao para o conjunto permissoes
	 */
	private boolean hasPermission(String[] permissoes)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

		// A null or empty array counts as fully granted.
		if(permissoes!=null && permissoes.length>0)
			for (String p : permissoes)
				if( ContextCompat.checkSelfPermission(context, p)== PackageManager.PERMISSION_DENIED)
					return false;
		return true;
	}

	/**
	 * Deve ser usado no mesmo respectivo metodo da Activity utilizada, respectivamente quando a request é iniciada.
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Toast.makeText(context,"onRequestPermissionsResult",Toast.LENGTH_LONG).show();
		// Only the first result is checked. For example, READ granted with WRITE denied still
		// triggers the storage listener. Unknown codes, such as 0 from requestAllPermissions, are
		// ignored.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && hmapListners.containsKey(requestCode) && hmapListners.get(requestCode)!=null)
		{
			hmapListners.get(requestCode).onPermissionGranted();
		}
	}
}
