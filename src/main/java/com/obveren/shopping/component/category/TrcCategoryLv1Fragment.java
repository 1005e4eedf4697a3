/*
 * Shows a two-column grid of top-level shopping categories and country entries, filled first from
 * a local cache and then from the server. onResume loads the cached CategoryListBean once, and
 * reqData then fetches a fresh one. setupUi copies the bean's category children and countries into
 * two shared lists. The span lookup, the adapter and every view holder read those lists directly.
 * Rows run as a full-width header, the category cells, one brand-entry cell, a second full-width
 * header and the country cells, and a section is dropped when its list is empty.
 */
package com.obveren.shopping.component.category;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CategoryApi;
import com.obveren.shopping.model.bean.CategoryInfo;
import com.obveren.shopping.model.bean.CategoryListBean;
import com.obveren.shopping.model.bean.CountryInfo;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is its own swipe-refresh listener; the search and close buttons reach onClick
 * through setClickListener in initViews.
 */
public class TrcCategoryLv1Fragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Argument key; when true, initViews pads the root below the status bar and hides the close
	 * button.
	 */
	public final static String IS_HOME_PAGE = "is_home_page";

	/**
	 * Sets no arguments, so the home-page flag reads as false and the close button stays visible.
	 */
	public static TrcCategoryLv1Fragment newInstance() {
		return new TrcCategoryLv1Fragment();
	}

	public static TrcCategoryLv1Fragment newInstance(boolean isHomePage) {
		TrcCategoryLv1Fragment fragment = new TrcCategoryLv1Fragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(IS_HOME_PAGE, isHomePage);
		fragment.setArguments(bundle);
		return fragment;
	}

	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Span count of the grid: two columns, so a span of 2 is a full-width row.
	 */
	private static final int NUM_VALUES1 = 2;
	private static final int NUM_VALUES2 = 3;
	private static final int NUM_VALUES3 = 4;
	private CategoryAdapter adapter;
	/**
	 * Last bean shown; it stays null until the cache or the server supplies one, and onResume
	 * starts loading only while it is null.
	 */
	private CategoryListBean categoryModel;
	/**
	 * Both lists are refilled in place rather than replaced, because the span lookup, the adapter
	 * and the holders all hold these same references and read their sizes on every call.
	 */
	private List<CategoryInfo> categoryList = new ArrayList<>();
	private List<CountryInfo> countryList = new ArrayList<>();

	@Override
	protected Integer getLayoutId() {
		return R.layout.shopping_fragment_trc_category_new;
	}

	private void onClickSearch() {
		Router.with(getActivity()).open(UrlConstants.searchPageUrl);
	}

	private void onClickClose() {
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.iv_search) {
			onClickSearch();
		} else if (viewId == R.id.close) {
			onClickClose();
		}
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		// init views
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		// getArguments is null for the no-argument newInstance, so that path skips this block.
		if (getArguments() != null && getArguments().getBoolean(IS_HOME_PAGE, false)) {
			// The status bar padding is applied only on Lollipop and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				view.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
			}
			setGone(R.id.close);
		}

		// init events
		setClickListener(this, R.id.iv_search, R.id.close);
		swipeRefreshLayout.setOnRefreshListener(this);

		// init ui
		SwipeRefreshStyle.applyColorScheme(swipeRefreshLayout);
		final GridLayoutManager manager = new GridLayoutManager(getActivity(), NUM_VALUES1);
		// Mirrors the row order in getItemViewType: headers take both columns and every other row
		// takes one. With 3 categories and 2 countries, position 0 spans 2, 1 to 3 span 1, 4 (the
		// brand entry) falls through to 1, 5 spans 2, and 6 and 7 span 1.
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (categoryList != null && countryList != null) {
					if (categoryList.size() == 0 && countryList.size() != 0) {
						if (position == 0) {
							return 2;
						} else if (position > 0 && position < countryList.size() + 1) {
							return 1;
						}
					}
					if (countryList.size() == 0 && categoryList.size() != 0) {
						if (position == 0) {
							return 2;
						} else if (position > 0 && position < categoryList.size() + 1) {
							return 1;
						}
					}
					if (categoryList.size() != 0 && countryList.size() != 0) {
						if (position == 0) {
							return 2;
						} else if (position > 0 && position < categoryList.size() + 1) {
							return 1;
						} else if (position == categoryList.size() + 2) {
							return 2;
						} else if (position > categoryList.size() + 2 && position < categoryList.size() + countryList.size() + 3) {
							return 1;
						}
					}
				}
				// Any unmatched position, including the brand entry at category count plus one,
				// takes a single column.
				return 1;
			}
		});
		recyclerView.setLayoutManager(manager);

		adapter = new CategoryAdapter();
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (categoryModel == null) {
			DataCache.get(new DataCache.CacheCallback() {
				@Override
				public void onResult(Object result) {
					handleCachedCategory((CategoryListBean) result);
				}

				public void handleCachedCategory(CategoryListBean categoryInfo) {
					// Null means nothing was cached, so the grid stays empty until the request
					// returns.
					if (categoryInfo != null) {
						categoryModel = categoryInfo;
						setupUi(categoryModel);
					}
					// Runs whether or not a cached copy was found, so cached data is shown first
					// and then replaced by the server result.
					reqData();
				}
			}, "TRC_CATEGORY_LV1_FRAGMENT_CATEGORY");
		}
	}

	private void reqData() {
		// The spinner shows on the first load too, not only on a pull to refresh.
		swipeRefreshLayout.setRefreshing(true);
		run(CategoryApi.fetchCategoryList(), new HttpCallback<CategoryListBean>() {
			@Override
			public void onSuccess(CategoryListBean categoryModelResult) {
				swipeRefreshLayout.setRefreshing(false);
				// The grid is rebuilt and re-cached only when the new bean differs by equals from
				// the one shown, so an unchanged response after a cache hit causes no redraw.
				if (!categoryModelResult.equals(categoryModel)) {
					categoryModel = categoryModelResult;
					setupUi(categoryModelResult);
					DataCache.put("TRC_CATEGORY_LV1_FRAGMENT_CATEGORY", categoryModel);
				}
			}

			@Override
			public void onFailure(ServerResultCode errorCode, String errorInfo) {
				// On failure the lists and the visible grid keep their current contents.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void setupUi(CategoryListBean categoryModel) {
		// Cleared first so that repeated calls do not append duplicates.
		categoryList.clear();
		countryList.clear();
		// Categories are added only when both the tree and its children pass isNotEmpty; otherwise
		// the category section and the brand entry drop out of the grid.
		if (CollectionUtils.isNotEmpty(categoryModel.categoryTree) && CollectionUtils.isNotEmpty(categoryModel.categoryTree.children)) {
			categoryList.addAll(categoryModel.categoryTree.children);
		}
		countryList.addAll(categoryModel.countries);
		// Must come after the refill, because getItemCount and getItemViewType read the list sizes
		// at the moment they run.
		adapter.notifyDataSetChanged();
		recyclerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		reqData();
	}

	/**
	 * With C categories and N countries the rows are: 0 header, 1 to C categories, C+1 brand
	 * entry, C+2 header, C+3 to C+N+2 countries. When N is 0 the last two sections go; when C is 0
	 * the brand entry goes and the countries start at position 1.
	 */
	class CategoryAdapter extends RecyclerView.Adapter {

		// type of the position last passed to getItemViewType, used when binding
		private int viewType;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemHolder((CoreViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public int getItemViewType(int position) {
			// Countries only: a header, then N country cells.
			if (categoryList.size() == 0 && countryList.size() != 0) {
				if (position == 0) {
					this.viewType = 1;
					return 1;
				} else if (position > 0 && position < countryList.size() + 1) {
					this.viewType = 3;
					return 3;
				}
			}
			if (countryList.size() == 0 && categoryList.size() != 0) {
				if (position == 0) {
					this.viewType = 1;
					return 1;
				} else if (position > 0 && position < categoryList.size() + 1) {
					this.viewType = 2;
					return 2;
				} else if (position == categoryList.size() + 1) {
					this.viewType = 4;
					return 4;
				}
			}
			if (categoryList.size() != 0 && countryList.size() != 0) {
				// Both headers share type 1; bindItemHolder tells them apart by position.
				if (position == 0 || position == categoryList.size() + 2) {
					this.viewType = 1;
					return 1;
				} else if (position > 0 && position < categoryList.size() + 1) {
					this.viewType = 2;
					return 2;
				} else if (position > categoryList.size() + 2 && position < categoryList.size() + countryList.size() + 3) {
					this.viewType = 3;
					return 3;
				} else if (position == categoryList.size() + 1) {
					this.viewType = 4;
					return 4;
				}
			}
			// Type 0 for any position outside the layouts above, such as when both lists are
			// empty.
			return 0;
		}

		/**
		 * The same type number maps to different holders depending on which lists are filled: with
		 * countries only, every type except 1 gives a country cell; with categories only, every
		 * type except 1 and 2 gives the brand entry.
		 */
		public CoreViewHolder createItemHolder(ViewGroup parent, int viewType) {
			if (categoryList.size() == 0 && countryList.size() != 0) {
				if (viewType == 1) {
					View categoryNameView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type1, parent, false);
					return new HeaderViewHolder(categoryNameView);
				} else {
					View countryView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type3, parent, false);
					return new CountryViewHolder(countryView);
				}
			}
			if (countryList.size() == 0 && categoryList.size() != 0) {
				if (viewType == 1) {
					View categoryNameView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type1, parent, false);
					return new HeaderViewHolder(categoryNameView);
				} else if (viewType == 2) {
					View categoryView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type2, parent, false);
					return new CategoryViewHolder(categoryView);
				} else {
					View brandEntryView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type4, parent, false);
					return new BrandEntryViewHolder(brandEntryView);
				}
			}
			if (viewType == 1) {
				View categoryNameView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type1, parent, false);
				return new HeaderViewHolder(categoryNameView);
			} else if (viewType == 2) {
				View categoryView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type2, parent, false);
				return new CategoryViewHolder(categoryView);
			} else if (viewType == 3) {
				View countryView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type3, parent, false);
				return new CountryViewHolder(countryView);
			} else {
				View brandEntryView = LayoutInflater.from(TrcCategoryLv1Fragment.this.getActivity()).inflate(R.layout.shopping_adapter_category_type4, parent, false);
				return new BrandEntryViewHolder(brandEntryView);
			}
		}

		/**
		 * Category cells receive position minus 1, which is their list index. Country cells
		 * receive an index still offset by the category count, and CountryViewHolder subtracts
		 * that count again.
		 */
		public void bindItemHolder(CoreViewHolder holder, int position) {
			if (categoryList.size() == 0 && countryList.size() != 0) {
				if (viewType == 1) {
					if (position == 0) {
						((HeaderViewHolder) holder).showDefaultTitle();
					}
				} else if (viewType == 3) {
					// The first country is at position 1 in the left column, so odd positions are
					// left and even are right; since C is 0, position minus 1 is the country
					// index.
					if (position % 2 == 0) {
						((CountryViewHolder) holder).bindRightColumn(position - 1);
					} else {
						((CountryViewHolder) holder).bindLeftColumn(position - 1);
					}
				}
			}

			if (countryList.size() == 0 && categoryList.size() != 0) {
				if (viewType == 1) {
					if (position == 0) {
						((HeaderViewHolder) holder).showCategoryTitle();
					}
				} else if (viewType == 2) {
					// Categories start at position 1 in the left column, so even positions are
					// right-column cells with no right margin. With 5 categories, 1 and 3 are
					// inner cells, 2 and 4 are bottom cells, and 5 is the edge cell.
					if (position % 2 == 0) {
						((CategoryViewHolder) holder).bindBottomCell(position - 1);
					} else if (position == categoryList.size()) {
						((CategoryViewHolder) holder).bindEdgeCell(position - 1);
					} else {
						((CategoryViewHolder) holder).bindInnerCell(position - 1);
					}
				} else if (viewType == 4) {
					// The brand entry is at C+1, which is even when C is odd. With C=3 it lands at
					// 4 in the right column beside the last category and gets the 1dp bottom
					// margin.
					if (position % 2 == 0) {
						((BrandEntryViewHolder) holder).bindWithVerticalGap();
					} else {
						((BrandEntryViewHolder) holder).bindWithoutVerticalGap();
					}
				}
			}

			if (categoryList.size() != 0 && countryList.size() != 0) {
				if (viewType == 1) {
					// Position 0 is the category header; the only other type-1 row here is the
					// country header at C+2.
					if (position == 0) {
						((HeaderViewHolder) holder).showCategoryTitle();
					} else {
						((HeaderViewHolder) holder).showDestinationTitle();
					}
				} else if (viewType == 2) {
					if (position % 2 == 0) {
						((CategoryViewHolder) holder).bindBottomCell(position - 1);
					} else if (position == categoryList.size()) {
						((CategoryViewHolder) holder).bindEdgeCell(position - 1);
					} else {
						((CategoryViewHolder) holder).bindInnerCell(position - 1);
					}
				} else if (viewType == 3) {
					// The first country, at C+3, must land in the left column, and the parity of
					// C+3 depends on C, so the even/odd test flips. With C=4 and N=3, positions 7,
					// 8 and 9 go left, right, left, and 7 minus 3 is 4, which becomes country
					// index 0 after C is subtracted.
					if (categoryList.size() % 2 != 0) {
						if (position % 2 == 0) {
							((CountryViewHolder) holder).bindLeftColumn(position - 3);
						} else {
							((CountryViewHolder) holder).bindRightColumn(position - 3);
						}
					} else {
						if (position % 2 == 0) {
							((CountryViewHolder) holder).bindRightColumn(position - 3);
						} else {
							((CountryViewHolder) holder).bindLeftColumn(position - 3);
						}
					}
				} else if (viewType == 4) {
					if (position % 2 == 0) {
						((BrandEntryViewHolder) holder).bindWithVerticalGap();
					} else {
						((BrandEntryViewHolder) holder).bindWithoutVerticalGap();
					}
				}
			}
		}

		@Override
		public int getItemCount() {
			// Extra rows beyond the list entries: one header for countries only, a header plus the
			// brand entry for categories only, and two headers plus the brand entry when both are
			// filled.
			if (categoryList.size() == 0 && countryList.size() == 0) {
				return 0;
			} else if (categoryList.size() == 0) {
				return categoryList.size() + countryList.size() + 1;
			} else if (countryList.size() == 0) {
				return categoryList.size() + countryList.size() + 2;
			} else if (categoryList.size() != 0 && countryList.size() != 0) {
				return categoryList.size() + countryList.size() + 3;
			}
			return 0;
		}
	}

	class HeaderViewHolder extends CoreViewHolder {

		/**
		 * Field initializers run after the CoreViewHolder constructor returns, so these lookups
		 * happen once the holder has its view.
		 */
		private TextView title = (TextView) findViewById(R.id.cay_title);
		private TextView description = (TextView) findViewById(R.id.cay_des);
		private View topView;
		private View bottomView;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			topView = itemView.findViewById(R.id.cay_top);
			bottomView = itemView.findViewById(R.id.cay_botton);
		}

		/**
		 * Category header: bottom view shown, top view hidden.
		 */
		public void showCategoryTitle() {
			title.setText("全部分类 ");
			description.setText("/ Classification");
			bottomView.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
		}

		/**
		 * Country header that follows the category section: top view shown, bottom view hidden.
		 */
		public void showDestinationTitle() {
			title.setText("全球购物 ");
			description.setText("/ Destinations");
			bottomView.setVisibility(View.GONE);
			topView.setVisibility(View.VISIBLE);
		}

		/**
		 * Header used when there are no categories: same text as the country header, with both
		 * views hidden.
		 */
		public void showDefaultTitle() {
			title.setText("全球购物 ");
			description.setText("/ Destinations");
			bottomView.setVisibility(View.GONE);
			topView.setVisibility(View.GONE);
		}
	}

	class CategoryViewHolder extends CoreViewHolder {

		private ImgView image = (ImgView) findViewById(R.id.cay2_img);
		/**
		 * Built once per holder and changed on every bind. Holders are recycled, so each bind
		 * method sets all four margins.
		 */
		private FrameLayout.LayoutParams layoutParams;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			image.applyDefaultStyle();
			layoutParams = new FrameLayout.LayoutParams(image.getLayoutParams());
		}

		/**
		 * The 1dp right and bottom margins form the gaps between columns and rows; bindEdgeCell
		 * sets the same margins.
		 */
		public void bindInnerCell(final int position) {
			layoutParams.setMargins(0, 0, DimenUtil.dpToPx(1f), DimenUtil.dpToPx(1f));
			image.setLayoutParams(layoutParams);
			loadCategory(position);
		}

		public void bindBottomCell(final int position) {
			layoutParams.setMargins(0, 0, 0, DimenUtil.dpToPx(1f));
			image.setLayoutParams(layoutParams);
			loadCategory(position);
		}

		public void bindEdgeCell(final int position) {
			layoutParams.setMargins(0, 0, DimenUtil.dpToPx(1f), DimenUtil.dpToPx(1f));
			image.setLayoutParams(layoutParams);
			loadCategory(position);
		}

		/**
		 * position is a direct index into categoryList; the click listener captures it at bind
		 * time and opens the second-level fragment with catId as a string.
		 */
		private void loadCategory(final int position) {
			GlideHelper.withContext(mContext)
					.load(categoryList.get(position).catLogo)
					.placeholder(R.drawable.shopping_ic_default)
					.into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentHostActivity.startFragment(TrcCategoryLv1Fragment.this.getContext(), TrcCategoryLv2Fragment.newInstance("" + categoryList.get(position).catId));
				}
			});
		}
	}

    class CountryViewHolder extends CoreViewHolder {

        private ImgView image = (ImgView) findViewById(R.id.cay3_img);
        private FrameLayout.LayoutParams layoutParams;

        public CountryViewHolder(View itemView) {
            super(itemView);
            image.applyDefaultStyle();
            layoutParams = new FrameLayout.LayoutParams(image.getLayoutParams());
        }

        /**
         * The index into countryList is position minus the category count. With N=3, index 2 is
         * last and even, so it gets a 20dp bottom margin. With N=4, index 2 equals N-2 and also
         * gets 20dp, matching the last cell beside it. Other rows get 4dp.
         */
        public void bindLeftColumn(final int position) {
            if (position - categoryList.size() == countryList.size() - 1 && (position - categoryList.size()) % 2 == 0) {
                layoutParams.setMargins(DimenUtil.dpToPx(14), 0,
                        DimenUtil.dpToPx(2f), DimenUtil.dpToPx(20f));
            } else if (position - categoryList.size() == countryList.size() - 2) {
                layoutParams.setMargins(DimenUtil.dpToPx(14f), 0, DimenUtil.dpToPx(2f), DimenUtil.dpToPx(20f));
            } else {
                layoutParams.setMargins(DimenUtil.dpToPx(14f), 0, DimenUtil.dpToPx(2f), DimenUtil.dpToPx(4f));
            }
            image.setLayoutParams(layoutParams);
            loadCountry(position);
        }

        /**
         * Only the last country gets the 20dp bottom margin; other right cells get 4dp.
         */
        public void bindRightColumn(final int position) {
            if (position - categoryList.size() == countryList.size() - 1) {
                layoutParams.setMargins(DimenUtil.dpToPx(2f), 0, DimenUtil.dpToPx(14f), DimenUtil.dpToPx(20f));
            } else {
                layoutParams.setMargins(DimenUtil.dpToPx(2f), 0, DimenUtil.dpToPx(14f), DimenUtil.dpToPx(4f));
            }
            image.setLayoutParams(layoutParams);
            loadCountry(position);
        }

        /**
         * Subtracts the category count to turn the offset index into a country index. The click
         * listener sits on the whole item view and opens linkUrl through Router only when it is
         * non-empty.
         */
        private void loadCountry(final int position) {

            GlideHelper.withContext(mContext)
                    .load(countryList.get(position - categoryList.size()).imageUrl)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(countryList.get(position - categoryList.size()).linkUrl)) {
                        Router.with(TrcCategoryLv1Fragment.this.getActivity()).open(countryList.get(position - categoryList.size()).linkUrl);
                    }

                }
            });
        }
    }

    class BrandEntryViewHolder extends CoreViewHolder {
        private ImageView image = (ImageView) findViewById(R.id.cay4_img);
        private View clickView;
        private FrameLayout.LayoutParams layoutParams;

        public BrandEntryViewHolder(View itemView) {
            super(itemView);
            clickView = itemView.findViewById(R.id.clickView);
            // Copies the image's params once, as the other cell holders do, but applies no default
            // image style.
            layoutParams = new FrameLayout.LayoutParams(image.getLayoutParams());
        }

        public void bindWithVerticalGap() {
            layoutParams.setMargins(0, 0, DimenUtil.dpToPx(1f), DimenUtil.dpToPx(1f));
            image.setLayoutParams(layoutParams);
            updateVisibility();
        }

        public void bindWithoutVerticalGap() {
            layoutParams.setMargins(0, 0, DimenUtil.dpToPx(1f), 0);
            image.setLayoutParams(layoutParams);
            updateVisibility();
        }

        /**
         * The image is shown and the click area opens the brand fragment only while categories
         * exist.
         */
        public void updateVisibility() {
            if (categoryList.size() > 0) {
                image.setVisibility(View.VISIBLE);
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentHostActivity.startFragment(TrcCategoryLv1Fragment.this.getContext(), TrcCategoryBrandFragment.newInstance());
                    }
                });
            } else {
                // The brand image is hidden when the category list is empty.
                image.setVisibility(View.GONE);
            }
        }
    }
}
