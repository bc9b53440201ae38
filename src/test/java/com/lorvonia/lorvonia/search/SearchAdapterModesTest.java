/*
 * Checks SearchAdapter on its own, outside any RecyclerView. For each mode and data setter it
 * compares the sequence of row view types, binds chosen rows to read their texts, and clicks them
 * to see which listener callback fires with which item. A fresh adapter is built before each test
 * with a listener that appends each argument, or a fixed label for callbacks without one, to the
 * shared tapped list, so a test can finally assert the whole order of taps. Modes are switched
 * with setMode, and clearList resets the rows between cases.
 */
package com.lorvonia.lorvonia.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.style.CharacterStyle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.SearchAdapter;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.RoleCategory;
import com.lorvonia.lorvonia.utils.JsonUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The rows each mode of the search list lays out, and what a tap on them hands over. */
public class SearchAdapterModesTest extends BrowseScreens {

    /**
     * Short aliases of the adapter's view-type constants keep the expected type lists readable.
     */
    private static final int H = SearchAdapter.TYPE_HEADER, B = SearchAdapter.TYPE_RESULTS_BRAND,
            ALL = SearchAdapter.TYPE_RESULTS_VIEW_ALL_BRANDS, J = SearchAdapter.TYPE_RESULTS_JOB;

    /**
     * Each callback's argument in call order; callbacks without an argument add a fixed label.
     */
    private final List<Object> tapped = new ArrayList<>();
    private Context context;
    private SearchAdapter adapter;

    @Before
    public void createAdapter() {
        // The app wrapped in AppTheme, used both for the adapter and as the context of each row's
        // parent.
        context = new ContextThemeWrapper(app, R.style.AppTheme);
        adapter = new SearchAdapter(context, Glide.with(app), new SearchAdapter.ISearchListener() {
            @Override public void onRoleClicked(Role role) { tapped.add(role); }
            @Override public void onBrandClicked(NewBrand brand) { tapped.add(brand); }
            @Override public void onViewAllBrandsClicked() { tapped.add("all brands"); }
            @Override public void onSuggestionClicked(RoleCategory category) { tapped.add(category); }
            @Override public void onCurrentLocationClicked() { tapped.add("current location"); }
            @Override public void onAutocompletePredictionClicked(AutocompletePrediction prediction) { tapped.add(prediction); }
            @Override public void onSearchQueryRowClicked(String query) { tapped.add(query); }
        });
    }

    /**
     * One entry per adapter position, taken from getItemViewType.
     */
    private List<Integer> viewTypes() {
        List<Integer> types = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            types.add(adapter.getItemViewType(position));
        }
        return types;
    }

    /** Creates and binds the row at position, as the list does. */
    private View bind(int position) {
        // The FrameLayout only serves as the parent when the row is created; the holder is never
        // attached to a list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
    }

    private static List<Role> roles(String... names) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            // A comma precedes each element but the first, since only "[" is in the builder then:
            // roles("A","B") yields two objects, each with brand Co, and roles() yields "[]".
            json.append(json.length() > 1 ? "," : "").append("{\"niceName\":\"").append(name).append("\",\"brand\":{\"name\":\"Co\"}}");
        }
        return JsonUtil.parseRolesList(json.append("]").toString());
    }

    private static List<NewBrand> brands(String... names) throws Exception {
        List<NewBrand> brands = new ArrayList<>();
        for (String name : names) {
            brands.add(LoganSquare.parse("{\"name\":\"" + name + "\"}", NewBrand.class));
        }
        return brands;
    }

    @Test
    public void resultsPlaceBrandsViewAllThenJobsAndTapsHandOverTheRowsItem() throws Exception {
        adapter.setMode(SearchAdapter.MODE_SEARCH_RESULTS);
        List<Role> roles = roles("Barista", "Cashier");
        adapter.setBrandsAndJobs(roles, brands("A", "B", "C"), true);
        // Brands header, three brand rows, the view-all row, then jobs header and two job rows, so
        // position 3 is brand C and position 7 is Cashier.
        assertEquals(Arrays.asList(H, B, B, B, ALL, H, J, J), viewTypes());
        assertEquals(context.getString(R.string.brands), ((TextView) bind(0).findViewById(R.id.txt_subheader)).getText().toString());
        assertEquals(context.getString(R.string.jobs_title), ((TextView) bind(5).findViewById(R.id.txt_subheader)).getText().toString());
        assertEquals("C", title(bind(3)));
        // The view-all row takes the click on itself, while a job row answers on its container_job
        // child.
        bind(4).performClick();
        View second = bind(7);
        assertEquals("Cashier", title(second));
        second.findViewById(R.id.container_job).performClick();
        assertEquals(Arrays.asList("all brands", roles.get(1)), tapped);

        // Without "view all", the jobs header follows the brands straight away.
        adapter.clearList();
        adapter.setBrandsAndJobs(roles("Barista", "Cashier"), brands("A"), false);
        // Position 3 is the first job, after the brands header, the brand and the jobs header.
        assertEquals(Arrays.asList(H, B, H, J, J), viewTypes());
        assertEquals("Barista", title(bind(3)));

        adapter.clearList();
        adapter.setBrandsAndJobs(roles("Barista", "Cashier"), brands(), false);
        // With no brands, the brands header is left out as well.
        assertEquals(Arrays.asList(H, J, J), viewTypes());
        assertEquals("Cashier", title(bind(2)));

        adapter.clearList();
        List<NewBrand> brands = brands("A", "B", "C");
        adapter.setBrandsAndJobs(roles(), brands, true);
        // With no roles, nothing follows the view-all row.
        assertEquals(Arrays.asList(H, B, B, B, ALL), viewTypes());
        bind(2).findViewById(R.id.container_brand).performClick();
        // Two taps came earlier, so this one sits at index 2; assertSame shows the adapter hands
        // over the very object it was given.
        assertSame(brands.get(1), tapped.get(2));
    }

    @Test
    public void resultsWithNothingFoundShowTheEmptyCardUntilResultsArrive() throws Exception {
        adapter.setMode(SearchAdapter.MODE_SEARCH_RESULTS);
        adapter.setBrandsAndJobs(roles(), brands(), false);
        // With both lists empty, a single empty-state row stands in for all sections.
        assertEquals(Arrays.asList(SearchAdapter.TYPE_RESULTS_EMPTY), viewTypes());
        assertEquals(context.getString(R.string.search_results_empty_title),
                ((TextView) bind(0).findViewById(R.id.txt_empty_title)).getText().toString());

        // A second call without clearList replaces the empty row: the list becomes a header and
        // one job.
        adapter.setBrandsAndJobs(roles("Barista"), brands(), false);
        assertEquals(Arrays.asList(H, J), viewTypes());
    }

    @Test
    public void categoriesQueryAndLocationModesLayOutTheirRows() throws Exception {
        List<RoleCategory> categories = LoganSquare.parseList("[{\"niceName\":\"Barista\"},{\"niceName\":\"Cashier\"}]", RoleCategory.class);
        // A new adapter has no rows before any data or mode is set.
        assertEquals(0, adapter.getItemCount());
        adapter.setRoleCategories(categories);
        // Categories get a header and then one suggestion row each; tapping position 2 hands over
        // the second category.
        assertEquals(Arrays.asList(H, SearchAdapter.TYPE_SEARCH_SUGGESTION, SearchAdapter.TYPE_SEARCH_SUGGESTION), viewTypes());
        assertEquals(context.getString(R.string.search_opportunities), ((TextView) bind(0).findViewById(R.id.txt_subheader)).getText().toString());
        bind(2).findViewById(R.id.container_main).performClick();

        adapter.setMode(SearchAdapter.MODE_SEARCH_QUERY_SUGGESTIONS);
        adapter.setSearchQuery("cafe");
        // In query mode only the search-for row shows, its text quoting the query.
        assertEquals(Arrays.asList(SearchAdapter.TYPE_SEARCH_FOR_QUERY), viewTypes());
        TextView searchFor = bind(0).findViewById(R.id.txt_search_query);
        assertEquals("Search for \"cafe\"", searchFor.getText().toString());
        // Here the text view itself takes the click, and the query string is handed over.
        searchFor.performClick();

        adapter.setMode(SearchAdapter.MODE_LOCATION_SUGGESTIONS);
        // Before any predictions arrive, location mode shows only the current-location row.
        assertEquals(Arrays.asList(SearchAdapter.TYPE_CURRENT_LOCATION), viewTypes());
        bind(0).findViewById(R.id.container_main).performClick();
        final AutocompletePrediction ottawa = prediction("Ottawa"), oshawa = prediction("Oshawa");
        adapter.setLocationSuggestions(new ArrayList<>(Arrays.asList(ottawa, oshawa)));
        // Predictions follow the current-location row under a header and reuse the suggestion row
        // type, so position 3 is Oshawa.
        assertEquals(Arrays.asList(SearchAdapter.TYPE_CURRENT_LOCATION, H, SearchAdapter.TYPE_SEARCH_SUGGESTION,
                SearchAdapter.TYPE_SEARCH_SUGGESTION), viewTypes());
        View row = bind(3);
        assertEquals("Oshawa", title(row));
        row.findViewById(R.id.container_main).performClick();
        // The taps in order: the second category, the query, current location, then the Oshawa
        // prediction object.
        assertEquals(Arrays.asList(categories.get(1), "cafe", "current location", oshawa), tapped);
    }

    private static AutocompletePrediction prediction(final String name) {
        // Gives only the place id and the primary text, both returning the name.
        return new AutocompletePrediction() {
            @Override public String getPlaceId() { return name; }
            @Override public CharSequence getPrimaryText(CharacterStyle matchStyle) { return name; }
        };
    }
}
