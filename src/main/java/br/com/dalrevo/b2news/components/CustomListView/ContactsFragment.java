/*
 * Lists the app's users as contacts grouped by first letter, with a side bar to jump between
 * letters, a search box, and a tap-through to a detail screen. initViews wires the listeners and
 * calls requestContacts. Its callback maps the users with filledData, sorts them with
 * pinyinComparator, builds the SortAdapter and reapplies any search text. Until that reply,
 * adapter and sourceDataList stay null, so the side bar and filter listeners return early. The
 * static characterParser and pinyinComparator are set in requestContacts and read by filledData
 * and filterData.
 */
package br.com.dalrevo.b2news.components.CustomListView;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.rest.response.UsersResponse;
import br.com.dalrevo.b2news.util.ErrorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactsFragment extends Fragment {

    private static final String TAG = ContactsFragment.class.getSimpleName();

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private EditText filterEditText;
    private View view;
    /**
     * Static so the static filledData can use it. It is shared by all instances and created lazily
     * if filledData runs before requestContacts.
     */
    private static CharacterParser characterParser;
    private List<ContactModel> sourceDataList;
    public static PinyinComparator pinyinComparator;

    public ContactsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so onRequestPermissionsResult can rebuild on the same view.
        view = inflater.inflate(R.layout.contacts_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true, so an empty grantResults would pass the loop; the length check below
        // rejects that case. For example, {GRANTED, DENIED} sets it to false at the second entry.
        Boolean permissionsAllowed = true;
        for (int results : grantResults) {
            // Any result other than PERMISSION_GRANTED means not all permissions were granted.
            if (results != PackageManager.PERMISSION_GRANTED) {
                permissionsAllowed = false;
                break;
            }
        }
        // Only request code 111 with every result granted reruns initViews on the stored view.
        // That rebinds every listener, adds another text watcher to the search box and sends a
        // fresh users request.
        if (requestCode == 111 && grantResults.length > 0 && permissionsAllowed) {
            Log.d("LoginActivity", "Requested permission granted");
            initViews(view);
        }
    }

    private void initViews(View view) {
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Nothing to jump to until the users have loaded.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The check treats -1 as meaning no shown contact falls under that letter, so
                // touching such a letter leaves the list where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) view.findViewById(R.id.myListView);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Toast.makeText(getActivity(), ((ContactModel) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
                // The item comes from the adapter, so it matches the list currently shown, which
                // may be filtered, rather than sourceDataList.
                ContactModel contactModel = (ContactModel) adapter.getItem(position);
                // The key must match the one ContactDetailFragment reads with getSerializable, and
                // ContactModel travels in the bundle as a Serializable.
                Bundle args = new Bundle();
                args.putSerializable("contactModel", contactModel);
                Fragment fragment = new ContactDetailFragment();
                fragment.setArguments(args);

                // replace destroys this fragment's view. addToBackStack lets Back pop the detail
                // screen, which recreates this view, runs initViews again and requests the users
                // anew.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_content, fragment);
                fragmentTransaction.addToBackStack(fragment.getClass().getCanonicalName());
                fragmentTransaction.commit();
            }
        });

        // Called before the search watcher is attached. Its return value is ignored because the
        // users arrive later through the callback.
        requestContacts();

        //根据输入框输入值的改变来过滤搜索
        filterEditText = (EditText) view.findViewById(R.id.filter_edit);
        filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * 为ListView填充数据
     */
    private ArrayList<ContactModel> requestContacts() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        Call<UsersResponse> usersResponseCall = B2Application.getApi().getUsersService().getUsers("");
        usersResponseCall.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                // adapter and sourceDataList are only ever set here, and both are read by the side
                // bar and search listeners.
                if (response.isSuccessful()) {
                    // Assumes a successful reply has a body with an embedded user list. An empty
                    // list gives an empty adapter.
                    List<User> usersList = response.body().getEmbedded().getUser();

                    sourceDataList = filledData(usersList);
                    // 根据a-z进行排序源数据
                    Collections.sort(sourceDataList, pinyinComparator);
                    adapter = new SortAdapter(getActivity(), sourceDataList);
                    sortListView.setAdapter(adapter);
                    // The text already in the search box, typed before the users arrived or restored
                    // on return from a contact, filters them too.
                    filterData(filterEditText.getText().toString());

                } else {
                    // Errors that carry a status code go to handleErrorResponse; only transport
                    // failures reach onFailure.
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });

        // Returns a new empty list at once; the loaded users reach the screen only through the
        // callback.
        return new ArrayList<>();
    }

    public void handleErrorResponse(Response response) {
        // Only status 401 is handled, and other error codes do nothing. A 401 whose message is
        // exactly Inactive shows a toast first. Any 401, for example one with the message
        // Unauthorized, still goes to logoutIfNeeded.
        if (response.code() == 401) {
            if (response.message().equals("Inactive")) {
                Toast.makeText(getContext(), getString(R.string.message_inactive), Toast.LENGTH_LONG).show();
            }
            B2Application.getSessionHandler().logoutIfNeeded(getActivity());
        }
    }

    /**
     * Parses a JSON array whose objects must each have name, phone, email and web. getString
     * throws on a missing key, so the catch returns only the contacts parsed before that object.
     * For example, three objects where the second lacks web yield a one-item list.
     */
    private ArrayList<ContactModel> getAllContacts(String strContact) {
        ArrayList<ContactModel> contactModels = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(strContact);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject json_data = jsonArray.getJSONObject(index);
                String name = json_data.getString("name");
                String number = json_data.getString("phone");
                String email = json_data.getString("email");
                String web = json_data.getString("web");

                ContactModel contactModel = new ContactModel();
                contactModel.setName(name);
                contactModel.setNumber(number);
                contactModel.setEmail(email);
                contactModel.setWeb(web);
                contactModels.add(contactModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactModels;
    }

    /**
     * Queries the device's email rows for the given contact id and returns the last row's address,
     * or the empty string when there is none. Each address is logged along the way.
     */
    public String getEmail(String id) {
        Cursor cursor = getActivity().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

        String email = "";
        while (cursor.moveToNext()) {
            email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            Log.e("Email", " " + email);
        }
        cursor.close();
        return email;
    }


    /**
     * 为ListView填充数据
     */
    public static List<ContactModel> filledData(List<User> list) {
        // Builds one ContactModel per user, in input order. It copies name, phone, email and id,
        // leaves web null and derives the sort letter from the spelling of the name.
        List<ContactModel> mSortList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ContactModel sortModel = new ContactModel();
            sortModel.setName(list.get(i).getName());
            sortModel.setNumber(list.get(i).getPhone());
            sortModel.setEmail(list.get(i).getEmail());
            sortModel.setWeb(null);
            sortModel.setId(list.get(i).getId());

            if (characterParser == null) {
                characterParser = CharacterParser.getInstance();
            }
            //汉字转换成拼音
            String pinyin = characterParser.getSpelling(list.get(i).getName());
            // Takes the first character of the spelling in upper case. The spelling must be
            // non-empty, since substring(0, 1) throws on an empty string.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }

        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Nothing to filter until the users have loaded.
        if (adapter == null) {
            return;
        }
        List<ContactModel> filterDataList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses sourceDataList itself, not a copy, so the sort below reorders
            // the source list in place.
            filterDataList = sourceDataList;
        } else {
            filterDataList.clear();
            for (ContactModel sortModel : sourceDataList) {
                String name = sortModel.getName();
                // Matches case-insensitively when the name contains the filter anywhere or its
                // spelling starts with it. For the filter an, the name Joana matches through the
                // substring test.
                if (name.toUpperCase().indexOf(
                        filterStr.toUpperCase()) != -1
                        || characterParser.getSpelling(name).toUpperCase()
                        .startsWith(filterStr.toUpperCase())) {
                    filterDataList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        adapter.updateListView(filterDataList);
    }

}
